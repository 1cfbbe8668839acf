/*
 * Builds a WRITE or WRITELN statement whose header places a string expression slot between
 * parentheses. getParam returns whatever expression fills that slot through ExpressionHelper, and
 * setParam places an expression into it.
 */
package components.impl.statements;

import components.GUIConstants;
import components.api.IExpression;
import components.api.IWriteComponent;
import components.prototypes.PlainStatementPrototype;
import components.prototypes.StringExpressionPrototype;

import helpers.ComponentHelper;
import helpers.ExpressionHelper;

public class WriteComponent extends PlainStatementPrototype implements IWriteComponent {

    //********** fields **********/
    private final StringExpressionPrototype param;
    
    //********** constructor **********/
    public WriteComponent(boolean isWriteLN) {
        // The flag changes only the label text; the layout is the same for both forms.
        String text = isWriteLN ? "WRITELN" : "WRITE";
        ComponentHelper.addLabel(getTopShape(), text, GUIConstants.LABEL_MARGIN_LEFT, true);
        ComponentHelper.addLabel(getTopShape(), "(", 0, false);
        param = new StringExpressionPrototype(false);
        // The empty slot gets a default width of 100, which sets its size before anything is
        // dropped in.
        param.getDefautParam().setDefaultWidth(100);
        getTopShape().getChildren().add(param);
        ComponentHelper.addLabel(getTopShape(), ")", 0, false);
        ComponentHelper.setPrefSizeAndMoveComponents(getTopShape());
    }

    //********** public methods **********/
    @Override
    public IExpression getParam() {
        return ExpressionHelper.getParam(param);
    }

    @Override
    public void setParam(IExpression param) {
        // Unlike the conditional blocks' setters, this one does not call afterDropped on the
        // inserted expression.
        this.param.addToParam(param);
    }
}
