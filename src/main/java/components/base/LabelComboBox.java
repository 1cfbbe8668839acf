/*
 * Shows a value as a plain Label and reveals a hidden ComboBox only when the label is clicked, so
 * the choice list can pop up without a combo box being drawn in the layout. The label's text is
 * bound to the combo box value and shows the default text while the value is null, with a ▾
 * appended either always or only while the mouse is over the label. Choosing an item hides the
 * combo box again and asks ComponentHelper to resize this pane and move neighbouring components,
 * since the label's width follows its text.
 */
package components.base;

import components.GlobalGUI;

import executer.api.EState;

import helpers.ComponentHelper;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

public class LabelComboBox<E> extends Pane {

	/**
	 * Kept invisible and at zero width except while its popup is open.
	 */
	private final ComboBox<E> comboBox;
	private boolean alwaysShowArrow;

	public LabelComboBox(List<E> options, String defaultText) {
		this(options, defaultText, true);
	}

	public LabelComboBox(List<E> options, String defaultText, boolean alwaysShowArrow) {
		this.alwaysShowArrow = alwaysShowArrow;

		this.comboBox = new ComboBox(FXCollections.observableArrayList(options));
		// Zero width keeps the combo box from taking space beside the label; 22 px is its fixed
		// height.
		double width = 0;
		double height = 22.0;
		this.comboBox.setPrefSize(width, height);
		this.comboBox.resize(width, height);
		this.comboBox.setMinSize(width, height);
		this.comboBox.setVisible(false);
		// Hides the combo box whenever its popup closes, including when it closes without a
		// choice.
		this.comboBox.setOnHidden(new EventHandler<Event>() {

			@Override
			public void handle(Event event) {
				LabelComboBox.this.comboBox.setVisible(false);
			}
		});
		ComponentHelper.setIgnoreWhenResizing(comboBox);
		this.getChildren().add(this.comboBox);

		final Label lbl = new Label(defaultText);
		lbl.setCursor(null);
		lbl.setOnMouseReleased(new EventHandler<MouseEvent>() {

			@Override
			public void handle(MouseEvent event) {
				// The list opens only on a primary-button release that does not end a drag, with a
				// non-empty list and the editor neither DEBUGGING nor RUNNING.
				if (DragData.getInstance().isDragging) {
					// pass
				} else if (!event.getButton().equals(MouseButton.PRIMARY)) {
					// return
				} else {
					if (LabelComboBox.this.comboBox.getItems().isEmpty()) {
						// return
					} else if (GlobalGUI.getEditorState().equals(EState.DEBUGGING) || GlobalGUI.getEditorState().equals(EState.RUNNING)) {
						// pass
					} else {
						LabelComboBox.this.comboBox.setVisible(true);
						// Calling hide() before show() makes show() start from a closed state even
						// if the popup was still marked as showing.
						LabelComboBox.this.comboBox.hide();
						LabelComboBox.this.comboBox.show();
					}
				}
			}
		});
		if (!alwaysShowArrow) {
			lbl.setOnMouseEntered(new EventHandler<MouseEvent>() {

				@Override
				public void handle(MouseEvent event) {
					String variableName = LabelComboBox.this.comboBox.getValue() == null ? defaultText : LabelComboBox.this.comboBox.getValue().toString();
					// The new binding replaces the previous one, because a JavaFX property can be
					// bound to only one source at a time.
					lbl.textProperty().bind(Bindings.concat(Bindings.when(LabelComboBox.this.comboBox.valueProperty().isNull()).then(defaultText)
							.otherwise(LabelComboBox.this.comboBox.valueProperty().asString()), '▾'));
				}
			});
			lbl.setOnMouseExited(new EventHandler<MouseEvent>() {

				@Override
				public void handle(MouseEvent event) {
					String variableName = LabelComboBox.this.comboBox.getValue() == null ? defaultText : LabelComboBox.this.comboBox.getValue().toString();
					// Restores the binding without the arrow when the mouse leaves.
					lbl.textProperty().bind(Bindings.when(LabelComboBox.this.comboBox.valueProperty().isNull()).then(defaultText)
							.otherwise(LabelComboBox.this.comboBox.valueProperty().asString()));
				}
			});
		}

		this.comboBox.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent event) {
				LabelComboBox.this.comboBox.setVisible(false);
				String variableName = LabelComboBox.this.comboBox.getValue() == null ? defaultText : LabelComboBox.this.comboBox.getValue().toString();
				// The label text has changed, so the pane is resized and the components around it
				// are moved.
				ComponentHelper.setPrefSizeAndMoveComponents(LabelComboBox.this);
			}
		});

		// When alwaysShowArrow is true no hover handlers are installed, so this binding with the
		// arrow stays in place.
		if (alwaysShowArrow) {
			lbl.textProperty().bind(Bindings.concat(Bindings.when(comboBox.valueProperty().isNull()).then(defaultText)
					.otherwise(comboBox.valueProperty().asString()), '▾'));
		} else {
			lbl.textProperty().bind(Bindings.when(comboBox.valueProperty().isNull()).then(defaultText)
					.otherwise(comboBox.valueProperty().asString()));
		}
		this.getChildren().add(lbl);
	}

	public E getValue() {
		return this.comboBox.getValue();
	}

	/**
	 * Returns the combo box's live list; changing it changes the options offered, and an empty
	 * list stops the popup from opening.
	 */
	public ObservableList<E> getItems() {
		return this.comboBox.getItems();
	}

	/**
	 * The label updates through its binding, with no call needed here.
	 */
	public void setValue(E value) {
		this.comboBox.setValue(value);
	}

	public SingleSelectionModel<E> getSelectionModel() {
		return this.comboBox.getSelectionModel();
	}

	public ComboBox<E> getComboBox() {
		return comboBox;
	}
}
