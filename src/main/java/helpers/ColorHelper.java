/*
 * Maps each editor component to its fill colour by testing its interfaces and classes in a fixed
 * order, where the first match wins, and supplies one fixed highlight colour.
 */
package helpers;

import components.api.IBasePane;
import components.api.IBooleanExpression;
import components.api.IForComponent;
import components.api.INumericExpression;
import components.api.IReadComponent;
import components.api.IStartComponent;
import components.api.IStringExpression;
import components.api.IVariableComponent;
import components.api.IVariableSetter;
import components.base.StatementPane;
import components.impl.statements.DoWhileComponent;
import components.impl.statements.WhileComponent;
import components.prototypes.BooleanExpressionPrototype;
import components.prototypes.PlainStatementPrototype;

import javafx.scene.paint.Color;

public class ColorHelper {
    
    /**
     * Statement panes are checked before any expression kind, so a statement pane that also
     * implements an expression interface gets a statement colour. Among statements,
     * plain-statement prototypes are split by whether they set a variable.
     */
    public static Color GetColor(IBasePane component) {
        if (component instanceof StatementPane) {
            if (component instanceof PlainStatementPrototype) {
                if (component instanceof IVariableSetter) {
                    return Color.NAVAJOWHITE;
                }
                else {
                    return Color.LIGHTGREY; 
                } 
            }
            else if (component instanceof IStartComponent) {
                return Color.LIGHTGREEN;
            }
            else if (component instanceof IForComponent || component instanceof WhileComponent || component instanceof DoWhileComponent) {
                // For, while and do-while loops share one orange tone.
                return Color.rgb(255, 186, 117);
            }
            return Color.LIGHTBLUE;  
        }
        else if (component instanceof IVariableComponent) {
            if (component instanceof IReadComponent) {
                return Color.BURLYWOOD;
            }
            return Color.BURLYWOOD;  
        }
        else if (component instanceof IBooleanExpression) {
            // This is an exact class comparison, so only the bare boolean prototype is white and
            // any subclass falls through to salmon.
            if (component.getClass().equals(BooleanExpressionPrototype.class)) {
                return Color.WHITE;
            }
            else {
                return Color.SALMON;  
            }
        }
        else if (component instanceof INumericExpression ) {
            return Color.PINK.darker();
        }
        else if (component instanceof IStringExpression ) {
            return Color.rgb(251, 162, 175);
        }
        // A component matching none of the kinds gets the default light blue.
        return Color.LIGHTBLUE;  
    }    
    
    public static Color GetHighlightColor() {
        return Color.YELLOW;
    }
  
}
