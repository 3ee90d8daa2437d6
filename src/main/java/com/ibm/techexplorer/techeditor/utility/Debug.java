/*
 * Prints an indented call trace to standard output, switched by public static flags shared by the
 * whole program. traceFn deepens the indent and prints a function line, and argument, return and
 * comment lines are printed one step deeper, each behind its own flag. backindent undoes one
 * level.
 */
package com.ibm.techexplorer.techeditor.utility;

/*****************************************************************************\
 * The following class allows the developer to turn on debug mode through    *
 * two inline static methods: on and off.  For example, you can recompile    *
 * this class with debug on (by default) and then turn it off by saying:     *
 *       Debug.off();                                                        *
 \*****************************************************************************/


     public final class Debug {
         /**
          * Step added to traceIndent per call level. Each unit prints one copy of indentStr, so
          * one level is 4 × 2 = 8 spaces.
          */
         public static int indent = 4;
         public static boolean trace = true;
         public static boolean args = false;
         public static boolean verbose = false;
         public static boolean returns = false;
         public static String indentStr = "  ";
         /**
          * Current depth, counted in copies of indentStr. It grows by indent on each traceFn while
          * tracing is on and shrinks on backindent.
          */
         public static int traceIndent = 0;
         public Debug()
         {
           System.out.println ("\nDebug mode on.\n");
         }
         public static void on()
         {
           trace = true;
         }
         public static void off()
         {
           trace = false;
         }
         public static void traceFn (String s)
         {
           if (trace == false) return;
           // Depth is raised before printing. Starting from 0, the first call prints +, four
           // copies of indentStr, then --> Function: s.
           indent();
           System.out.print("+");
         for (int i=traceIndent;i>0;i--) {System.out.print (indentStr);}
           System.out.print("--> Function: " + s + "\n");
         }
         public static void traceArg (String s)
         {
           if (trace == false) return;
           if (args == false) return;
         // Printed one indentStr deeper than the function line, and only when both trace and args
         // are on.
         for (int i=(traceIndent+1);i>0;i--) {System.out.print (indentStr);}
           System.out.println("            + " + s);
         }
         public static void returns (String s)
         {
           if (trace == false) return;
           if (returns == false) return;
         // Needs both trace and the returns flag.
         for (int i=(traceIndent+1);i>0;i--) {System.out.print (indentStr);}
           System.out.println("! returns: " + s);
         }
         public static void comment (String s)
         {
           if (trace == false) return;
           if (verbose == false) return;
         // Needs both trace and verbose.
         for (int i=(traceIndent+1);i>0;i--) {System.out.print (indentStr);}
           System.out.println("   // " + s);
         }
         public static void indent()
         {
           if (trace == false) return;
           traceIndent += indent;
         }
         public static void backindent()
         {
           // Lowers the depth whether or not tracing is on, while indent raises it only when trace
           // is on.
           traceIndent -= indent;
           trace = false;
         }
     } // end of class Debug
