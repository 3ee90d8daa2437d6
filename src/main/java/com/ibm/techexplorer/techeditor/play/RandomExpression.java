/*
 * Builds a random expression as a flat string of operator, variable and number characters plus
 * backslash-prefixed control codes, drawing from weighted tables and per-step probabilities. The
 * gen methods recurse through infix chains, products, variable forms, scripts and paradigms, and
 * each optional step goes through ask, which lowers a base probability as the Level number grows
 * and refuses once the length budget is passed. The buffer, its length counter, lastChar, the
 * length target, levelDivider and the level counter are static, so all instances write into one
 * expression and each constructor restarts it through initialize. Most weight tables are copied
 * per instance and divided after each pick, so repeated choices grow rarer.
 */
package com.ibm.techexplorer.techeditor.play;

import com.ibm.techexplorer.techeditor.math.EditObject;

import java.util.Vector;

/**
 * RandomExpression contains tables used in building a random expression,
 * and generates the expression as a string of operators, variables,
 * numbers and control characters.
 */



public class RandomExpression {

/*	Kinds	*/

public static final int SCALAR    = 0;
public static final int TWO       = 1;
public static final int THREE     = 2;

public static int [] kinds = new int [] {SCALAR, TWO, THREE};
/**
 * Relative weights for chooseKind: a single expression is drawn about 20 times in 23, the
 * four-cell layout 2 in 23 and the 3-by-3 layout 1 in 23.
 */
public static double [] kindWeights = new double[] {20.0, 2.0, 1.0};

/*	Operators	*/

public static char [] infixOperators = new char [] {'+', '-', '/', '%', '^', '@'};
/**
 * Same order as infixOperators; resetProbabilities copies these into infixOperatorWeights, which
 * chooseInfixOperator halves after each pick.
 */
public static double [] initInfixOperatorWeights = new double [] {6.0, 3.0, 3.0, 4.0, 2.0, 2.0};

public static char [] suffixOperators = new char [] {'!', '#'};
public static double [] initSuffixOperatorWeights = new double [] {5.0, 5.0};


/*	Variables	*/

public static char [] romanVariables = new char[] {
	'x', 'y', 'z', 'v', 'w', 'p', 'q', 'r'};

/**
 * Same order as romanVariables; after one pick the copy is divided by 4, so 'x' drops from 9.0 to
 * 2.25 for the rest of that instance.
 */
public static double [] initRomanVariableWeights = new double[] {
	9.0, 8.0, 7.0, 4.0, 4.0, 4.0, 3.0, 3.0};


public static String [] greekVariables = new String[] {
    "\\alpha ",
    "\\beta ",
    "\\gamma ",
    "\\pi ",
    "\\phi "};

/**
 * Filled with 5.0 by the static block below, giving every Greek name equal starting odds.
 */
public static double [] initGreekVariableWeights = new double[5];

static {
    for (int i = 0; i < initGreekVariableWeights.length; i++) {
        initGreekVariableWeights[i] = 5.0;
    }
}



public static String [] numbers = new String[] {
    "2", "3", "5", "7", "11"};



public static double [] initNumberWeights = new double[] {
    5.0, 5.0, 5.0, 5.0, 5.0};


public static char [] scripts = new char [] {
	'i', 'j', 'k', 'n', 'm'};

public static double [] initScriptWeights = new double[] {
	5.0, 5.0, 5.0, 5.0, 5.0};


public static char [] paradigms = new char [] {
    '(',
    '%',
    '#',
    ')',
    '@'
};

/**
 * Static and not copied by resetProbabilities, so the halving in chooseParadigm carries over to
 * every later instance.
 */
public static double [] paradigmWeights = new double [] {
    1.0, 5.0, 4.0, 1.0, 2.0};

public static int [] termLengths = new int[] {
    1, 2, 3, 4, 5};

/**
 * Length 1 starts with 8 of 11.75 total weight, about 68 percent; length 5 has about 2 percent.
 */
public static double [] initTermLengthWeights = new double[] {
	8.0, 2.0, 1.0, .5, .25};


/**
 * The divider values testRandom cycles through when comparing expression shapes.
 */
public static  double [] levelDividers = new double [] {
    2, 3, 4, 5, 8
};

/**
 * Per-instance copies of the init tables, reduced as picks are made.
 */
public double [] infixOperatorWeights;
public double [] suffixOperatorWeights;
public double [] romanVariableWeights;
public double [] greekVariableWeights;
public double [] numberWeights;
public double [] scriptWeights;

public double [] termLengthWeights;


public static double initSubscriptProbability = 0.3;
public static double initSuperscriptProbability = 0.3;

public static double initGreekProbability = 0.1;
public static double initNumberProbability = 0.2;

public static double initInfixProbability = 0.3;
public double infixProbability = initInfixProbability;

public static double initSuffixProbability = 0.25;


public static double initUpArrowProbability = 0.33;
public static double initApplyProbability = 0.2;

public static double initInnerFractionProbability = 0.1;
public static double initInnerSqrtProbability = 0.2;
public static double initInnerPowerProbability = 0.1;
public static double initInnerPrenProbability = 0.2;

public double subscriptProbability;
public double superscriptProbability;
public double greekProbability;
public double numberProbability;
public double suffixProbability;

public double upArrowProbability;
public double applyProbability;

public double innerFractionProbability;
public double innerSqrtProbability;
public double innerPowerProbability;
public double innerPrenProbability;

/**
 * Divides (level + 1) in ask; with 2 a level-3 ask has its probability halved, with 8 it is
 * doubled.
 */
public static double levelDivider = 2;

/**
 * Indexed by Level number: how many asks happened at that level and how many succeeded.
 */
public Vector askHits;
public Vector askSuccesses;



public void resetStatistics() {
    askHits = new Vector();
    askSuccesses = new Vector();
}

/**
 * Last character appended; a string append sets it to '?'.
 */
public static char lastChar = '?';
/**
 * Budget units: a plain character or a whole string counts 1, a control code counts 2.
 */
public static int expressionLength = 0;
public static int targetExpressionLength = 20;
public static int horizontalLength = 1;
public static StringBuffer expression = null;

/**
 * The kind decides the layout; each matrix cell gets its own budget and is closed with a T control
 * code.
 */
public void newExpression(int targetExpressionLength) {
	switch (chooseKind()) {
	 case SCALAR:
	    resetExpressionLength(targetExpressionLength);
	    genExpr(false, zero);
	 break;
	 case TWO:
	    cad('m');
	    // This local shadows the static field, and case THREE assigns to the same local.
	    int horizontalLength = 4;
	    for (int i = 0; i < horizontalLength; i++) {
		// Each cell restarts the counter, so a target of 20 gives 20 / 3 = 6 units per cell.
		resetExpressionLength(targetExpressionLength / 3);
		genExpr(false, zero);
		cad('T');
	    }
	 break;
	 case THREE:
	    cad('m');
	    cad('r');
	    cad('c');
	    horizontalLength = 3;
	    for (int i = 0; i < horizontalLength; i++) {
		for (int j = 0; j < horizontalLength; j++) {
		    resetExpressionLength(targetExpressionLength / 3);
		    genExpr(false, zero);
		    cad('T');
		}
	    }
	 break;
	}
}

/**
 * Reads the shared buffer, so it returns what the most recently initialized instance built.
 */
public static String getExpression() {
    return expression.toString();
}

/**
 * Builds no expression; callers drive the gen or choose methods themselves.
 */
public RandomExpression () {
    levelDivider = 2.0;
    zero = new Level(0);
    initialize(20);
}


/**
 * A nesting depth for ask; higher numbers make optional steps less likely.
 */
public class Level {
    private int number;
    private int count;

    public Level(int n) {
        number = n;
        count = 0;
	// Every construction, including through by, sets the shared counter to this number, so after
	// level 3 by 2 the next call to next gives 7.
	RandomExpression.lastLevelIndex = number;
    }

    public Level() {
        number = RandomExpression.lastLevelIndex + 1;
        count = 0;
	RandomExpression.lastLevelIndex = number;
    }

    /**
     * Ignores this level's own number and numbers the new level one above the last one created
     * anywhere.
     */
    public Level next() {
        return new Level(RandomExpression.lastLevelIndex + 1);
    }

    /**
     * Multiplies this level's number: 3 by 2 gives 6, and level 0 stays 0 for any n.
     */
    public Level by(int n) {
	return new Level(n * number);
    }
}

public static Level zero = null;

public static int lastLevelIndex = 0;

/**
 * Weights and statistics come first, then the length budget, then a fresh shared buffer.
 */
public void initialize(int targetExpressionLength) {
    resetProbabilities();
    resetStatistics();
    resetExpressionLength(targetExpressionLength);
    expression = new StringBuffer();
}

public void resetExpressionLength(int targetExpressionLength) {
	expressionLength = 0;
	this.targetExpressionLength = targetExpressionLength;
}

public void resetProbabilities() {
	// These assign copies, so the divisions in the choose methods leave the init tables as they
	// are for every later reset.
	infixOperatorWeights = initInfixOperatorWeights.clone()
;
	suffixOperatorWeights = initSuffixOperatorWeights.clone()
;
	romanVariableWeights = initRomanVariableWeights.clone()
;
	greekVariableWeights = initGreekVariableWeights.clone()
;
	numberWeights = initNumberWeights.clone()
;
	scriptWeights = initScriptWeights.clone() 

;
	termLengthWeights = initTermLengthWeights.clone();


				//	Sanity check
				if (infixOperatorWeights.length != infixOperators.length) say("error: infixOperators");
				if (suffixOperatorWeights.length != suffixOperators.length) say("error: suffixOperators");
				if (romanVariableWeights.length != romanVariables.length) say("error: romanVariables");
				if (greekVariableWeights.length != greekVariables.length) say("error: greekVariables");
				if (numberWeights.length != numbers.length) say("error: numberVariables");
				if (scriptWeights.length != scripts.length) say("error: scripts");
				if (termLengthWeights.length != termLengths.length) say("error: termLengths");

	// The gen methods below adjust these instance values as they go; this restores the defaults.
	subscriptProbability = initSubscriptProbability;

	superscriptProbability = initSuperscriptProbability;


	greekProbability = initGreekProbability;
	numberProbability = initNumberProbability;

	infixProbability = initInfixProbability;
	suffixProbability = initSuffixProbability;

	upArrowProbability = initUpArrowProbability;
	applyProbability = initApplyProbability;

	innerFractionProbability = initInnerFractionProbability;
	innerSqrtProbability = initInnerSqrtProbability;
	innerPowerProbability = initInnerPowerProbability;
	innerPrenProbability = initInnerPrenProbability;

}

/**
 * Assigns the divider after initialize and then builds one expression at once.
 */
public RandomExpression(int targetLength, double levelDivider) {

    this.initialize(targetLength);
    this.levelDivider = levelDivider;
    zero = new Level(0);
    newExpression(targetLength);
}

/**
 * Each section builds a new instance, which restarts the shared buffer before printing.
 */
public static void testRandom() {
	System.out.println("-------ROMAN VARIABLES----------------");
	RandomExpression r = new RandomExpression();
	for (int i = 0; i < 10; i++) r.chooseRomanVariable();
	System.out.println(getExpression());

	System.out.println("-------GREEK VARIABLES----------------");
	RandomExpression g = new RandomExpression();
	for (int i = 0; i < 10; i++) g.chooseGreekVariable();
	System.out.println(getExpression());

	System.out.println("-------VARIABLES----------------");
	RandomExpression v = new RandomExpression();
	for (int i = 0; i < 10; i++) v.chooseVariable(true);
	System.out.println(getExpression());

	System.out.println("-------SCRIPTS----------------");
	RandomExpression s = new RandomExpression();
	for (int i = 0; i < 10; i++) s.chooseVariable(false);
	System.out.println(getExpression());

	System.out.println("-------VARIABLES----------------");
	RandomExpression t = new RandomExpression();
	for (int i = 0; i < 10; i++) t.chooseScript();
	System.out.println(getExpression());

	System.out.println("-------NUMBERS----------------");
	RandomExpression u = new RandomExpression();
	for (int i = 0; i < 10; i++) u.chooseNumber();
	System.out.println(getExpression());

	System.out.println("-------INFIX----------------");
	RandomExpression w = new RandomExpression();
	for (int i = 0; i < 10; i++) w.chooseInfixOperator();
	System.out.println(getExpression());

	System.out.println("-------SUFFIX----------------");
	RandomExpression x = new RandomExpression();
	for (int i = 0; i < 10; i++) x.chooseSuffixOperator();
	System.out.println(getExpression());

	System.out.println("-------GENSCRIPTEXPR()----------------");
	for (int i = 0; i < 10; i++) {
		RandomExpression y = new RandomExpression();
		y.genScriptExpr(zero);
		System.out.println(getExpression());
	}

	System.out.println("-------GENINFIXEXPR(true)----------------");
	for (int i = 0; i < 10; i++) {
		RandomExpression y = new RandomExpression();
		y.genInfix(true, zero);
		System.out.println(getExpression());
	}

	System.out.println("-------GENINFIXEXPR(false)----------------");
	for (int i = 0; i < 10; i++) {
		RandomExpression y = new RandomExpression();
		y.genInfix(false, zero);
		System.out.println(getExpression());
	}

	System.out.println("-------GENTERM(true)----------------");
	for (int i = 0; i < 10; i++) {
		RandomExpression y = new RandomExpression();
		y.genProduct(true, zero);
		System.out.println(getExpression());
	}

	System.out.println("-------GENTERM(false)----------------");
	for (int i = 0; i < 10; i++) {
		RandomExpression y = new RandomExpression();
		y.genProduct(false, zero);
		System.out.println(getExpression());
	}

	
	for (int j = 0; j < levelDividers.length; j++) {
	    levelDivider = levelDividers[j];
	    System.out.println("-------EXPR(false)----------------");
	    for (int i = 0; i < 10; i++) {
		    RandomExpression y = new RandomExpression();
		    // Set again because the default constructor resets levelDivider to 2.0.
		    levelDivider = levelDividers[j];
		    y.genExpr(false, zero);
		    System.out.println(getExpression());
		    y.report();
		}
	}
}

/**
 * Prints one "hits:successes; " pair per level number, from level 0 upward.
 */
public void report() {
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < askHits.size(); i++) {
        b.append((Integer) askHits.elementAt(i));
        b.append(":");
        b.append((Integer) askSuccesses.elementAt(i));
	b.append("; ");
    }
    System.out.println(b.toString());
}

/**
 * Terminates because each genParadigm appends at least the paradigm character, so the length grows
 * every pass even after ask starts refusing.
 */
public void genExpr(boolean script, Level ancestorLevel) {
    genInfixExpr(script, ancestorLevel);
    genParadigm(script, ancestorLevel);
    while (expressionLength < targetExpressionLength) {
	genParadigm(script, ancestorLevel);
	}
    }

/**
 * A product followed by infix operator-and-product links until one ask fails or the budget is
 * reached; each link moves to a later level.
 */
public void genInfixExpr(boolean script, Level ancestorLevel) {
    boolean wasMath = false;
    wasMath = genProduct(script, ancestorLevel.next());
    Level level = ancestorLevel.next();
    while (true) {
	if (expressionLength >= targetExpressionLength) {
		if (wasMath) {
			// Closes with a u control code only when the chain held more than a single plain
			// factor.
			cad('u');
			}
		return;
		}
	say("CALLING INFIX");
	boolean success = genInfix(script, level);
	say("INFIX " + (success ? "succeeds" : "fails"));
	if (!success) {
		return;
	}
	wasMath = true;
	level = level.next();
    }
}

/**
 * In script mode this appends one script letter and reports no math; otherwise an optional number,
 * then one to five variable forms.
 */
public boolean genProduct(boolean script, Level level) {
	if (script) {
	    chooseVariable(true);
	    return false;
	}

	boolean number = false;
	if (ask(numberProbability, level)) {
	    number = true;
	    chooseNumber();
	}
	// Math.max keeps at least one factor.
	int termLength = Math.max(1, termLengths[choose(termLengthWeights)]);
	boolean wasMath = (termLength > 1) || (number);
	level.next();
	for (int i = 0; i < termLength; i++) {
	    genVarForm(script, level);
	}
	return wasMath;
}

/**
* Returns the largest of the Integers in the passed vector.
*/
public static int maximum(Vector limits) {
    // Fails on an empty vector, since element 0 seeds the maximum.
    EditObject.assert_((limits.size() > 0), "size");
    int max = ((Integer) limits.elementAt(0)).intValue();
    for (int i = 0; i < limits.size(); i++) {
        max = Math.max(max, ((Integer) limits.elementAt(i)).intValue());
    }
    return max;
}

public static int absval(int x) {
	return Math.abs(x);
}

/**
 * When the ask succeeds, appends an operator and an operand at double this level; returns whether
 * anything was added.
 */
public boolean genInfix(boolean script, Level level) {
 say("Calling genInfix, level=" + level);
	if (!ask(infixProbability, level)) {
		say("Returning from geninfix immediately");
		return false;
	}
	chooseInfixOperator();
	genProduct(script, level.by(2));
	return true;
}

/**
 * Nothing in script mode; otherwise on success appends a suffix operator and a u code.
 */
public boolean genSuffix(boolean script, Level level) {
	if (script) {
		return false;
	}
	if (!ask(suffixProbability, level)) {
		return false;
	}
	chooseSuffixOperator();
	cad('u');
	return true;
}

/**
 * The paradigm character is already in the buffer, appended by chooseParadigm; each case then adds
 * its body.
 */
public void genParadigm(boolean script, Level level) {
    char chosenParadigm = chooseParadigm();
    switch (chosenParadigm) {
        case '(':
	    genInfixExpr(false, level);
	    cad('u');
	    // From genExpr the level is zero, and by keeps it zero, so these asks run at full
	    // strength.
	    if (ask(innerPowerProbability, level.by(2))) {
		add('^');
		genInfixExpr(true, level.by(2));
		cad('u');
	    }
        break;
        case '%':
	    genInfixExpr(false, level);
	    cad('u');
	    // A successful inner paren is followed by a chance of a power, otherwise by a chance of a
	    // root.
	    if (genInnerPren(false, level.by(2))) {
		genInnerPower(false, level.by(4));
	    } else {
		genInnerSqrt(false, level.by(4));
	    }
        break;
        case ')':
	    // genInnerPower multiplies by 4 again, so level 1 here is asked at level 16: with divider
	    // 2 the 0.1 chance becomes 0.1 / 8.5, about 1.2 percent.
	    genInnerPower(false, level.by(4));
	break;
	case '@':
	    genInfixExpr(true, level.by(2));
	    cad('u');
	break;
	case '#':
	    genInnerFraction(script, level.by(2));
	break;
	default:
	    System.out.println("Wrong kind of paradigm");
	break;
}

}

/**
 * On success appends ')' and nothing else.
 */
public boolean genInnerPren(boolean script, Level level) {
	if (ask(innerPrenProbability, level)) {
		add(')');
		return true;
	} else {
		return false;
	}
}

public boolean genInnerFraction(boolean script, Level level) {
	if (ask(innerFractionProbability, level)) {
		add('%');
		genInfixExpr(true, level);
		cad('u');
		return true;
	} else {
		return false;
	}
}

/**
 * Asks at four times the given level and appends '@' alone on success.
 */
public boolean genInnerSqrt(boolean script, Level level) {
	if (ask(innerSqrtProbability, level.by(4))) {
		add('@');
		return true;
	} else {
		return false;
	}
}

public boolean genInnerPower(boolean script, Level level) {
	if (ask(innerPowerProbability, level.by(4))) {
		add('^');
		genInfixExpr(true, level.by(3));
		cad('u');
		return true;
	} else {
		return false;
	}
}

/**
 * A variable with an optional subscript and an optional application, each at a freshly numbered
 * level.
 */
public void genVarForm(boolean script, Level level) {
	chooseVariable(false);
	genSubscript(level.next());
	genApplication(level.next());
}

/**
 * A miss moves the probability a quarter of the way toward 1 (0.3 to 0.475); a hit halves it (0.3
 * to 0.15), so subscripts neither cluster nor vanish.
 */
public boolean genSubscript(Level level) {
	if (!ask(subscriptProbability, level)) {
		subscriptProbability = (3 * subscriptProbability + 1) / 4;
		return false;
	} else {
		subscriptProbability = subscriptProbability / 2;
		add('_');
		genScriptExpr(level.next());
		cad('u');
		return true;
	}
}

/**
 * In script mode a u code first closes the open script before '^'.
 */
public boolean genSuperScript(boolean script, Level level) {
	if (!ask(superscriptProbability, level)) {
		superscriptProbability = (3 * superscriptProbability + 1) / 4;
		return false;
	} else {
		superscriptProbability = superscriptProbability / 2;
		if (script) cad('u');
		add('^');
		genScriptExpr(level.next());
		cad('u');
		return true;
	}
}

/**
 * Same adaptive rule as genSubscript; a hit appends '(' and an infix expression at double level,
 * closed with a u code.
 */
public void genApplication(Level level) {
	if (!ask(applyProbability, level)) {
		applyProbability = (3 * applyProbability + 1) / 4;
	} else {
		applyProbability = applyProbability / 2;
		add('(');
		genInfixExpr(false, level.by(2));
		cad('u');
	}
}

/**
 * Each hit halves the shared infixProbability, so from 0.3 at most two links are added (0.3, 0.15,
 * then 0.075 stops the loop), and later infix asks start from the lowered value.
 */
public void genScriptExpr(Level level) {
	chooseVariable(true);
	while (infixProbability > .1) {
		if (!ask(infixProbability, level)) return;
		infixProbability = infixProbability / 2;
		genInfix(true, level.next());
	}
}

/**
 * With divider 2 at level 0 a 0.3 probability is compared as 0.3 / 0.5 = 0.6; at level 5 it
 * becomes 0.3 / 3 = 0.1.
 */
public boolean ask(double probability, Level level) {
    // Only a length strictly past the target refuses; at exactly the target asks still run.
    if (expressionLength > targetExpressionLength) {
        return record(false, level.number);
    }
    double controlledProbability = (level.number + 1) / levelDivider;
    if (Math.random() <= probability  / controlledProbability) {
        return record(true, level.number);
    } else {
        return record(false, level.number);
    }
}

/**
 * Grows both vectors with zeros so the index exists, counts the ask and counts a success only when
 * result is true; returns result unchanged.
 */
public boolean record(boolean result, int index) {
    while (askHits.size() <= index) {
        askHits.addElement(new Integer(0));
    }
    while (askSuccesses.size() <= index) {
        askSuccesses.addElement(new Integer(0));
    }
    askHits.setElementAt(increment(askHits.elementAt(index)), index);
    if (result)
        askSuccesses.setElementAt(increment(askSuccesses.elementAt(index)),
          index);
    return result;
}


/**
 * Returns a new Integer one higher; the caller stores it back in the vector.
 */
public Integer increment(Object i) {
    Integer I = (Integer) i;
    int j = 1 + I.intValue();
    I = new Integer(j);
    return I;
}

/**
 * The Greek ask always uses level zero, so with divider 2 a 0.1 probability succeeds about 20
 * percent of the time.
 */
public void chooseVariable(boolean script) {
	if (script) {
		chooseScript();
	} else if (ask(greekProbability, zero)) {
		chooseGreekVariable();
	} else {
		chooseRomanVariable();
	}
}


/**
 * Dividing by 4 makes a second use of the same number a quarter as likely.
 */
public void chooseNumber() {
	int i = choose(numberWeights);
	assert_ (i < numberWeights.length
		&& i < numbers.length, "improper selection");
	numberWeights[i] = numberWeights[i] / 4;
	add(numbers[i]);
}

public void chooseScript() {
    int i = choose(scriptWeights);
    assert_ (i < scriptWeights.length
	    && i < scripts.length, "improper script");
    scriptWeights[i] = scriptWeights[i] / 4;
    add(scripts[i]);
}

public void chooseRomanVariable() {
    int v = choose(romanVariableWeights);
    romanVariableWeights[v] = romanVariableWeights[v] / 4;
    add(romanVariables[v]);
}

public void chooseGreekVariable() {
    int v = choose(greekVariableWeights);
    assert_ (v < greekVariableWeights.length && v < greekVariables.length,
		"improper greek");
    greekVariableWeights[v] = greekVariableWeights[v] / 4;
    add(greekVariables[v]);
}

/**
 * Infix weights are halved, a gentler penalty than the quarter used for variables.
 */
public char chooseInfixOperator() {
    int i = choose(infixOperatorWeights);
    assert_ (i < infixOperatorWeights.length
	    && i < infixOperators.length, "improper infix op");
    infixOperatorWeights[i] = infixOperatorWeights[i] / 2;
    return add(infixOperators[i]);
}

public char chooseSuffixOperator() {
    int i = choose(suffixOperatorWeights);
    assert_ (i < suffixOperators.length
	    && i < suffixOperators.length, "improper suffix");
    char c = suffixOperators[i];
    // In this case nothing is appended, the weights stay as they are and '?' is returned.
    if ((c == ')') && (lastChar != 'u')) {
	return '?';
    }
    suffixOperatorWeights[i] = suffixOperatorWeights[i] / 2;
    return add(c);
}

public char chooseParadigm() {
    int i = choose(paradigmWeights);
    assert_ (i < paradigmWeights.length
	    && i < paradigms.length, "improper paradigm");
    char c = paradigms[i];
    paradigmWeights[i] = paradigmWeights[i] / 2;
    return add(c);
}

/**
 * kindWeights are never divided, so the kind odds stay fixed.
 */
public int chooseKind() {
	int t = choose(kindWeights);
	assert_ (t < kindWeights.length
		&& t < kinds.length, "improper kind");
	return t;
}

/**
 * With weights {6, 3, 3, 4, 2, 2} the sum is 20; a choice of 7.5 passes 6, then stops at 9,
 * returning index 1.
 */
public int choose(double [] weights) {
    double sum = 0.0;
    for (int i = 0; i < weights.length; i++) {
        sum = sum + weights[i];
    }
    double choice = sum * Math.random();
    sum = 0.0;
    for (int i = 0; i < weights.length; i++) {
        sum += weights[i];
        if (sum > choice) {
            return i;
        }
    }
    // Reached when no running sum exceeds the choice, as with all-zero weights.
    return 0;
}

/**
 * A whole string counts as one unit, and lastChar becomes '?' since no single character applies.
 */
public String add(String s) {
    expressionLength++;
    expression.append(s);
    lastChar = '?';
    return s;
}


public char add(char c) {
    expressionLength++;
    expression.append(c);
    lastChar = c;
    return c;
}

/**
 * Appends a backslash and the code character, counting 2 units.
 */
public char cad(char c) {
    expressionLength++;
    expressionLength++;
    expression.append('\\').append(c);
    lastChar = c;
    return c;
}

public static void asay(String s) {
    System.out.println(s);
}

public void assert_ (boolean b, String s) {
    EditObject.assert_(b, s);
}

public void say (String s) {
    EditObject.say(s);
}

public String sayBoolean(boolean b) {
    return (b) ? "true" : "false";
}

}
