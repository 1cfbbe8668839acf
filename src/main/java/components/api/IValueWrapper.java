/*
 * Value block typed as both a numeric and a string expression, exposing its value text and the
 * ResizableTextField that holds it.
 */
package components.api;

import components.base.ResizableTextField;

public interface IValueWrapper extends INumericExpression, IStringExpression{
    
    String getValue();
    void setValueField(final ResizableTextField valueField);
    ResizableTextField getValueField();
    
}
