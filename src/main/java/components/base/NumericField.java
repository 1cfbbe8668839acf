package components.base;

/**
 * A text field that holds a number: digits, one leading '-' and, when doubles are accepted, one
 * '.'. Typed input that would break this is refused; setText from code is not filtered.
 */
public class NumericField extends ResizableTextField {

    private boolean acceptDouble = true;

    public boolean isAcceptDouble() {
        return acceptDouble;
    }

    public void setAcceptDouble(boolean acceptDouble) {
        this.acceptDouble = acceptDouble;
    }

    @Override
    public void replaceText(int start, int end, String text) {
        String newText = getText().substring(0, start) + text + getText().substring(end);
        if (isNumber(newText)) {
            super.replaceText(start, end, text);
        }
    }

    @Override
    public void replaceSelection(String text) {
        int start = getSelection().getStart();
        int end = getSelection().getEnd();
        String newText = getText().substring(0, start) + text + getText().substring(end);
        if (isNumber(newText)) {
            super.replaceSelection(text);
        }
    }

    private boolean isNumber(String text) {
        return text.matches(acceptDouble ? "-?\\d*(\\.\\d*)?" : "-?\\d*");
    }

    /**
     * An empty field or one without a digit, such as a lone '-', gives 0.
     */
    public double getDoubleValue() {
        return getText().matches(".*\\d.*") ? Double.parseDouble(getText()) : 0;
    }

    public int getIntValue() {
        return (int) getDoubleValue();
    }

    public Object getValue() {
        if (acceptDouble) {
            return getDoubleValue();
        }
        return getIntValue();
    }
}
