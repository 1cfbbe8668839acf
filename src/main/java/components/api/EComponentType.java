/*
 * Enumerates every block kind the editor can create and groups them into palette categories
 * through static methods that each return a new array. It also looks up a description string for
 * each constant from componentDescription.properties, which is loaded once on first use. It can
 * also tell whether a type is one of the four increment or decrement forms.
 */
package components.api;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public enum EComponentType {
    START,
    IF,
    IF_ELSE,
    FOR,
    DO_WHILE,
    WHILE,
    AND,
    OR,
    NOT,
    GREATER_THAN,
    GREATER_OR_EQUAL,
    LOWER_THAN,
    LOWER_OR_EQUAL,
    EQUAL,
    TRUE,
    FALSE,
    WRITE,
    WRITELN,
    CONCAT,
    STR_LENGTH,
    PLUS,
    MINUS,
    MULTIPLY,
    DIVIDE,
    MODULO,
    EXPONENT, 
    FUNCTION,
    RANDOM_INT,
    RANDOM,
    ARRAY_LENGTH,
    MATRIX_ROWS,
    MATRIX_COLS,
    INCREMENT_PRE,
    INCREMENT_POST,
    DECREMENT_PRE,
    DECREMENT_POST,
    READ,
    SIMPLE_VARIABLE_GETTER,
    SIMPLE_VARIABLE_SETTER,
    ARRAY_VARIABLE_GETTER,
    ARRAY_VARIABLE_SETTER,
    MATRIX_VARIABLE_GETTER,
    MATRIX_VARIABLE_SETTER,
    VALUE,
    
    /**
     * OTHER has no factory case, so ComponentFactory.createComponent throws for it.
     */
    OTHER;
    
    /**
     * Cache for the description file; it stays null until the first getDescription call loads it.
     */
    private static Properties descriptionProperties;

    /**
     * Each group method builds a new array on every call, so callers may reorder or alter the
     * result without affecting later calls.
     */
    public static final EComponentType[] getStatements(){
        EComponentType[] statements = {
            START,
            IF,
            IF_ELSE, 
            FOR, 
            DO_WHILE, 
            WHILE
        };
        return statements;
    }
    
    public static final EComponentType[] getStatementsWithoutStart(){
        EComponentType[] statements = {
            IF,
            IF_ELSE, 
            FOR, 
            DO_WHILE, 
            WHILE
        };
        return statements;
    }
    
    public static final EComponentType[] getBooleanExpressions(){
        EComponentType[] statements = {
            TRUE,
            FALSE,
            AND,
            OR,
            NOT,
            GREATER_THAN,
            GREATER_OR_EQUAL,
            LOWER_THAN,
            LOWER_OR_EQUAL,
            EQUAL
        };
        return statements;
    }

    public static final EComponentType[] getNumericExpressions(){
        EComponentType[] statements = {
            PLUS,
            MINUS,
            MULTIPLY,
            DIVIDE,
            MODULO,
            EXPONENT,
	    FUNCTION,
        RANDOM_INT,
        RANDOM,
        ARRAY_LENGTH,
        MATRIX_ROWS,
        MATRIX_COLS 
        };
        return statements;
    }
    
    /**
     * WRITE and WRITELN are listed in this group rather than among the statements.
     */
    public static final EComponentType[] getStringExpressions(){
        EComponentType[] statements = {
            WRITE,
            WRITELN,
            CONCAT,
            STR_LENGTH
        };
        return statements;
    }
    
    /**
     * The variable group holds the increment and decrement forms, READ, and the getters listed
     * before the setters.
     */
    public static final EComponentType[] getVariables(){
        EComponentType[] statements = {
            INCREMENT_PRE,
            INCREMENT_POST,
            DECREMENT_PRE,
            DECREMENT_POST,
            READ,
            SIMPLE_VARIABLE_GETTER,
            ARRAY_VARIABLE_GETTER,
            MATRIX_VARIABLE_GETTER,
            SIMPLE_VARIABLE_SETTER,
            ARRAY_VARIABLE_SETTER,
            MATRIX_VARIABLE_SETTER
        };
        return statements;
    }
    
    /**
     * Loads the file from this class's package on the first call. If loading throws an
     * IOException, the exception is logged and the empty Properties object stays cached, so every
     * later lookup returns an empty string without retrying.
     */
    public static String getDescription(final EComponentType componentType){
        if(EComponentType.descriptionProperties == null){
            EComponentType.descriptionProperties = new Properties();
            
            try (InputStream stream = EComponentType.class.getResourceAsStream("componentDescription.properties")) {
                EComponentType.descriptionProperties.load(stream);
            } catch (IOException ex) {
                Logger.getLogger(EComponentType.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        // Keys are the constant names, for example "FOR"; a missing key yields an empty string.
        return EComponentType.descriptionProperties.getProperty(componentType.toString(), "");
    }
    
    /**
     * True only for INCREMENT_PRE, INCREMENT_POST, DECREMENT_PRE and DECREMENT_POST; null gives
     * false.
     */
    public static boolean isIncDecComponent(final EComponentType componentType){
        final EComponentType[] incdec = {
            INCREMENT_PRE,
            INCREMENT_POST,
            DECREMENT_PRE,
            DECREMENT_POST
        };
        
        return Arrays.asList(incdec).contains(componentType);
    }
}
