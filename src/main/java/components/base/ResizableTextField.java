/*
 * A TextField whose width follows its text, that pushes a History update whenever it loses focus
 * and that rejects typing while the editor is debugging or running. When GlobalGUI's show-blank
 * mode is on, both typed text and text passed to setValue go through TextHelper.ReplaceBlank
 * first.
 */
package components.base;

import components.GUIConstants;
import components.GlobalGUI;

import executer.api.EState;

import helpers.TextHelper;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TextField;
import javafx.scene.text.Font;

import evtavel.History;

public class ResizableTextField extends TextField {

    /**
     * Lower bound for the computed width, read by the text listener on every change.
     */
    private double defaultWidth = GUIConstants.NUMERIC_EXPRESSION_DEFAULT_WIDTH;
    private boolean updateHistory = true;
    private boolean ignoreEditorState = false;

    /**
     *  Provides an text field with adjustable width with default context menu.
     */
    public ResizableTextField() {
        this.setPrefWidth(defaultWidth);
        this.setPrefHeight(GUIConstants.EXPRESSION_DEFAULT_HEIGHT);
        this.setMinHeight(GUIConstants.EXPRESSION_DEFAULT_HEIGHT);
        this.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> ob, String o, String n) {
                // Width is the text measured in the default font plus 17 px. For example, text
                // measuring 50 gives 67, or defaultWidth if that is larger. Min width is set too
                // so a parent cannot squeeze the field.
                double newWidth = TextHelper.computeStringWidth(getText(), Font.getDefault()) + 17;
                newWidth = Math.max(newWidth, defaultWidth);
                setPrefWidth(newWidth);
                setMinWidth(newWidth);
            }
        });

        this.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable,
                                Boolean oldValue, Boolean newValue) {
                // Reacts only to the change to unfocused; gaining focus never touches History.
                if (newValue != oldValue && !newValue) {
                    if (updateHistory) {
                        History.getInstance().update();
                    }
                }
            }
        });
    }

    public void setDefaultWidth(double defaultWidth) {
        this.defaultWidth = defaultWidth;
        // Only the preferred width is set here; the text listener applies the new bound at the
        // next text change.
        setPrefWidth(defaultWidth);
    }

    public void setUpdateHistory(boolean updateHistory) {
        this.updateHistory = updateHistory;
    }

    /**
     * When true, typing is allowed even while the editor is DEBUGGING or RUNNING.
     */
    public void setIgnoreEditorState(boolean ignoreEditorState) {
        this.ignoreEditorState = ignoreEditorState;
    }

    public void setValue(String value) {
        if (GlobalGUI.isShowBlank()) {
            value = TextHelper.ReplaceBlank(value);
        }
        // setText writes the text property directly rather than going through replaceText, so
        // editor state does not block it.
        this.setText(value);
    }



   // USED WHILE WRITING

    @Override
    public void replaceText(int start, int end, String text) {
        // Typing and pasting arrive here; the text is converted first, then the edit is dropped
        // silently while DEBUGGING or RUNNING unless ignoreEditorState is set.
        if (GlobalGUI.isShowBlank()) {
            text = TextHelper.ReplaceBlank(text);
        }

        if (ignoreEditorState) {
            super.replaceText(start, end, text);
            return;
        }
        if ((!GlobalGUI.getEditorState().equals(EState.DEBUGGING)) && (!GlobalGUI.getEditorState().equals(EState.RUNNING))) {
            super.replaceText(start, end, text);
        }
    }

    @Override
    public void replaceSelection(String text) {
        // Applies the same blank conversion and editor-state rule as replaceText.
        if (GlobalGUI.isShowBlank()) {
            text = TextHelper.ReplaceBlank(text);
        }
        if (ignoreEditorState) {
            super.replaceSelection(text);
            return;
        }
        if ((!GlobalGUI.getEditorState().equals(EState.DEBUGGING)) && (!GlobalGUI.getEditorState().equals(EState.RUNNING))) {
            super.replaceSelection(text);
        }
    }
}
