/*
 * Builds and shows the editor's JavaFX dialogs: a help browser, error alerts, a form to create or
 * edit a variable, name prompts for saving a component or an algorithm, a picker for stored
 * algorithms, and a prompt that reads a variable's value at run time. Each method builds a new
 * dialog and wires listeners that enable the OK button only when the input passes its checks. A
 * result converter turns the pressed button into the returned value, so cancelling or closing
 * gives null or false. Every dialog except help blocks in showAndWait until it closes.
 */
package helpers;

import components.GlobalGUI;
import components.api.IBasePane;
import components.api.IVariableSetter;
import components.base.NumericField;
import components.base.ResizableTextField;

import database.DBHelper;
import database.entity.AlgorithmEntity;
import database.entity.ComponentEntity;

import exporter.EExportType;
import exporter.Exporter;

import help.HelpProvider;

import images.ImageFactory;

import java.util.Optional;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Dialog;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Modality;
import javafx.stage.Stage;

import variables.api.EVariableDimension;
import variables.api.EVariableType;
import variables.api.IArrayVariable;
import variables.api.IMatrixVariable;
import variables.api.ISimpleVariable;
import variables.api.IVariableBase;
import variables.impl.MatrixEditor;
import variables.impl.VariableManager;

/**
 * Has only static methods and no fields, so calls share no state and each dialog's listeners
 * capture only the controls built in that call.
 */
public class DialogHelper {
	//==================================================================================================================================================
	//############################################################ NÁPOVĚDA ####################################################
	//==================================================================================================================================================
	public static void showHelpDialog() {
		// Help is non-modal and opened with show() rather than showAndWait(), so the method
		// returns at once and the user can keep working in the main window while help stays open.
		Dialog dialog = new Dialog();
		dialog.initOwner(GlobalGUI.getStage());
		dialog.initModality(Modality.NONE);
		dialog.setTitle("EvtaVel - Nápověda");

		WebView browser = new WebView();
		WebEngine webEngine = browser.getEngine();
		// The page comes from HelpProvider and is loaded into the embedded WebView, so help is
		// rendered as HTML inside the dialog.
		webEngine.load(HelpProvider.getHelpURL());
		
		dialog.getDialogPane().setContent(browser);
		dialog.getDialogPane().setPrefSize(1000, 600);

		// The single close button gives the dialog a way to be dismissed; no result is read from
		// it.
		ButtonType OKButtonType = new ButtonType("Zavřít", ButtonBar.ButtonData.OK_DONE);
		dialog.getDialogPane().getButtonTypes().addAll(OKButtonType);

		dialog.setResizable(true);
		dialog.show();
	}

	//==================================================================================================================================================
	//############################################################ VALIDATION ERROR ####################################################
	//==================================================================================================================================================
	public static void showValidationErrorDialog(String message) {
		Alert alert = new Alert(Alert.AlertType.ERROR);
		alert.initOwner(GlobalGUI.getStage());
		// A null header leaves only the title and the message, keeping the alert compact.
		alert.setHeaderText(null);
		alert.setTitle("Validační chyba");
		alert.setContentText(message);
		alert.showAndWait();
	}

	//==================================================================================================================================================
	//############################################################ RUN TIME ERROR ##################################################
	//==================================================================================================================================================
	public static void showRunTimeErrorDialog(Exception exception) {
		Alert alert = new Alert(Alert.AlertType.ERROR);
		alert.initOwner(GlobalGUI.getStage());
		alert.setHeaderText(null);
		alert.setTitle("Chyba");
		// The text is the exception's simple class name plus its message; for example, an
		// ArithmeticException with message "/ by zero" shows "ArithmeticException: / by zero", and
		// an exception whose message is null shows the word null after the colon.
		alert.setContentText(exception.getClass().getSimpleName() + ": " + exception.getMessage());
		alert.showAndWait();
	}

	//==================================================================================================================================================
	//############################################################ VARIABLE ############################################################
	//==================================================================================================================================================
	public static boolean showVariableDialog(final IVariableBase variable) {
		String title = "Upravit proměnnou";
		String okButtonText = "Upravit";

		if (variable == null) {
			title = "Vytvořit proměnnou";
			okButtonText = "Vytvořit";
		}

		Dialog<IVariableBase> dialog = new Dialog();
		// The custom pane replaces the default expand toggle with a hyperlink that reveals the
		// value editor. It shows the same text in both states and switches only the "less"/"more"
		// style classes.
		dialog.setDialogPane(new DialogPane() {
			@Override
			protected Node createDetailsButton() {
				Hyperlink detailsButton = new Hyperlink();
				String moreText = "Hodnoty";
				String lessText = "Hodnoty";
				
				InvalidationListener expandedListener = observable -> {
					final boolean isExpanded = isExpanded();
					detailsButton.setText(isExpanded ? lessText : moreText);
					detailsButton.getStyleClass().setAll("details-button", isExpanded ? "less" : "more");
				};

				// The listener is called once by hand so the link's text and style match the
				// starting expanded state before any change is observed.
				expandedListener.invalidated(null);
				expandedProperty().addListener(expandedListener);
				detailsButton.setOnAction(ae -> setExpanded(!isExpanded()));

				return detailsButton;
			}
		});

		dialog.setTitle(title);
		dialog.setHeaderText(title);
		dialog.setGraphic(ImageFactory.getImageView(ImageFactory.VARIABLE, 32, 32));
		// The dialog's window is a Stage, so the cast lets the variable icon be set on the window
		// itself as well as in the header graphic.
		Stage stage = (Stage) dialog.getDialogPane().getScene().getWindow();
		stage.getIcons().add(ImageFactory.getImage(ImageFactory.VARIABLE));

		ButtonType OKButtonType = new ButtonType(okButtonText, ButtonBar.ButtonData.OK_DONE);
		ButtonType cancelButtonType = new ButtonType("Zrušit", ButtonBar.ButtonData.CANCEL_CLOSE);

		dialog.getDialogPane().getButtonTypes().addAll(OKButtonType, cancelButtonType);

		GridPane grid = new GridPane();
		grid.setHgap(10);
		grid.setVgap(10);
		grid.setPadding(new Insets(10, 10, 10, 10));

		TextField variableName = new TextField();
		variableName.setPromptText("Jméno proměnné");

		// Both combo boxes list every enum constant. New variables start as a simple INT unless
		// the user picks otherwise.
		final ComboBox<EVariableType> variableType = new ComboBox(FXCollections.observableArrayList(EVariableType.values()));
		variableType.setValue(EVariableType.INT);
		final ComboBox<EVariableDimension> variableDimension = new ComboBox(FXCollections.observableArrayList(EVariableDimension.values()));
		variableDimension.setValue(EVariableDimension.SIMPLE);

		grid.add(new Label("Jméno proměnné:"), 0, 0);
		grid.add(variableName, 1, 0);
		grid.add(new Label("Typ proměnné:"), 0, 1);
		grid.add(variableType, 1, 1);
		grid.add(new Label("Dimenze proměnné:"), 0, 2);
		grid.add(variableDimension, 1, 2);

		final Label arrLengthLbl = new Label("Velikost");
		final NumericField arrLengthNF = new NumericField();
		// Sizes are whole numbers, so the size fields reject decimals; the same applies to both
		// matrix fields below.
		arrLengthNF.setAcceptDouble(false);

		final Label matRowCountLbl = new Label("Počet řádků");
		final NumericField matRowCountNF = new NumericField();
		matRowCountNF.setAcceptDouble(false);
		final Label matColumnCountLbl = new Label("Počet sloupců");
		final NumericField matColumnCountNF = new NumericField();
		matColumnCountNF.setAcceptDouble(false);

		// OK starts disabled. Only the validation listener below can enable it.
		final Node OKButton = dialog.getDialogPane().lookupButton(OKButtonType);
		OKButton.setDisable(true);

		// The editor starts as a 1x1 grid of the current type. In edit mode it is resized from the
		// variable's sizes later.
		final MatrixEditor valueEditor = new MatrixEditor(1, 1, variableType.getValue());
		
		dialog.getDialogPane().setExpandableContent(valueEditor);
		// While a variable is being created its values cannot be edited, so the editor stays
		// disabled. An existing variable opens with the editor already expanded to show its
		// current values.
		if (variable == null) {
			valueEditor.setDisable(true);
		} else {
			dialog.getDialogPane().setExpanded(true);
		}

		// Keeps the editor's cell type in step with the chosen variable type.
		variableType.valueProperty().addListener(new InvalidationListener() {
			
			@Override
			public void invalidated(Observable observable) {
				valueEditor.setVariableType(variableType.getValue());
			}
		});

		// A dimension change rebuilds rows 3 and 4 of the grid. All size controls are removed
		// first, and removing one that is not present does nothing. Then only the controls for the
		// new dimension are added, so SIMPLE adds none, ARRAY adds one row and MATRIX adds two. OK
		// is disabled afterwards, and the user must edit one of the watched fields before it can
		// be enabled again.
		variableDimension.valueProperty().addListener(new InvalidationListener() {
			@Override
			public void invalidated(Observable observable) {
				grid.getChildren().remove(arrLengthLbl);
				grid.getChildren().remove(arrLengthNF);
				grid.getChildren().remove(matRowCountLbl);
				grid.getChildren().remove(matRowCountNF);
				grid.getChildren().remove(matColumnCountLbl);
				grid.getChildren().remove(matColumnCountNF);

				switch (variableDimension.getValue()) {
				case ARRAY:
					grid.add(arrLengthLbl, 0, 3);
					grid.add(arrLengthNF, 1, 3);
					break;
				case MATRIX:
					grid.add(matRowCountLbl, 0, 3);
					grid.add(matRowCountNF, 1, 3);
					grid.add(matColumnCountLbl, 0, 4);
					grid.add(matColumnCountNF, 1, 4);
					break;
				default:
					break;
				}

				// toggle expansion back and forth to force the dialog to relayout
				boolean isExpanded = dialog.getDialogPane().isExpanded();
				dialog.getDialogPane().setExpanded(!isExpanded);
				dialog.getDialogPane().setExpanded(isExpanded);

				OKButton.setDisable(true);
			}
		});
		
		// A new variable needs a name that ValidationHelper accepts. Then, as for an existing
		// variable, whose name field is locked, the size fields for its dimension must be non-empty.
		InvalidationListener validationListener = new InvalidationListener() {
			@Override
			public void invalidated(Observable observable) {
				if (variable == null && !ValidationHelper.validateVariableName(variableName.getText())) {
					OKButton.setDisable(true);
				} else {
					switch (variableDimension.getValue()) {
					case SIMPLE:
						// For a simple variable the only check is a non-blank name. For example,
						// creating an ARRAY named "a" keeps OK disabled until a size is typed, and
						// a MATRIX needs both row and column counts.
						OKButton.setDisable(variableName.getText().trim().isEmpty());
						break;
					case ARRAY:
						OKButton.setDisable(arrLengthNF.getText().isEmpty());
						break;
					case MATRIX:
						OKButton.setDisable(matRowCountNF.getText().isEmpty() || matColumnCountNF.getText().isEmpty());
						break;
					default:
						break;
					}
				}
			}
		};
		// The same listener watches the name and all three size fields. In edit mode, the setText
		// calls below and in the deferred block also fire it, which enables OK again after the
		// dimension change has disabled it.
		variableName.textProperty().addListener(validationListener);
		arrLengthNF.textProperty().addListener(validationListener);
		matRowCountNF.textProperty().addListener(validationListener);
		matColumnCountNF.textProperty().addListener(validationListener);

		// Edit mode copies the variable's name, type and dimension into the form. Setting the
		// dimension runs the dimension listener, which puts the matching size fields into the
		// grid.
		if (variable != null) {
			variableName.setText(variable.getVariableName());
			variableType.setValue(variable.getVariableType());
			variableDimension.setValue(variable.getVariableDimension());
			valueEditor.setDisable(false);
			
			// Focus listeners fire both when a field gains focus and when it loses it. Each time,
			// the editor is resized from the field's current integer. A new array length or matrix
			// column count therefore reaches the editor when the user leaves the field. The array
			// length and the matrix column count both drive the column count.
			arrLengthNF.focusedProperty().addListener(new InvalidationListener() {
				@Override
				public void invalidated(Observable observable) {
					valueEditor.setNumOfCols(arrLengthNF.getIntValue());
				}
			});
			matRowCountNF.focusedProperty().addListener(new InvalidationListener() {
				@Override
				public void invalidated(Observable observable) {
					valueEditor.setNumOfRows(matRowCountNF.getIntValue());
				}
			});
			matColumnCountNF.focusedProperty().addListener(new InvalidationListener() {
				@Override
				public void invalidated(Observable observable) {
					valueEditor.setNumOfCols(matColumnCountNF.getIntValue());
				}
			});
			// Runs on the FX thread after this setup finishes. It fills the size fields from the
			// variable and sizes the editor to match: a 3x4 matrix gets "3" and "4" in its fields
			// and a 3-row, 4-column editor, and a simple variable gets a 1x1 editor.
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					switch (variable.getVariableDimension()) {
					case SIMPLE:
						valueEditor.setNumOfRows(1);
						valueEditor.setNumOfCols(1);
						break;
					case ARRAY:
						arrLengthNF.setText(((IArrayVariable) variable).getNumOfColumns() + "");
						valueEditor.setNumOfRows(1);
						valueEditor.setNumOfCols(((IArrayVariable) variable).getNumOfColumns());
						break;
					case MATRIX:
						matRowCountNF.setText(((IMatrixVariable) variable).getNumOfRows() + "");
						matColumnCountNF.setText(((IMatrixVariable) variable).getNumOfColumns() + "");
						valueEditor.setNumOfRows(((IMatrixVariable) variable).getNumOfRows());
						valueEditor.setNumOfCols(((IMatrixVariable) variable).getNumOfColumns());
						break;
					default:
						break;
					}
				}
			});

			// The variable's current values are loaded into the editor through ValuesHelper.
			valueEditor.setValues(ValuesHelper.getValues(variable));
			
			// Locking these three fields leaves only sizes and values editable. Because the
			// variable is not null, the name check in the validation listener is skipped.
			variableName.setDisable(true);
			variableType.setDisable(true);
			variableDimension.setDisable(true);
		}

		dialog.getDialogPane().setContent(grid);

		// Focus is requested later because a node can only take focus once its window is showing.
		Platform.runLater(() -> variableName.requestFocus());

		// On OK, a new variable is created through VariableManager with the trimmed name, so "  x
		// " becomes "x"; an existing variable is reused. Either way it is initialised for its
		// dimension with the sizes from the fields. Only an existing variable then gets the
		// editor's values written back, which is why the editor is disabled in create mode. Any
		// other button returns null.
		dialog.setResultConverter(dialogButton -> {
			if (dialogButton == OKButtonType) {
				IVariableBase var;
				if (variable == null) {
					var = VariableManager.getInstance().createVariable(variableName.getText().trim(), variableType.getValue(), variableDimension.getValue());
				} else {
					var = variable;
				}
				switch (variableDimension.getValue()) {
				case SIMPLE:
					((ISimpleVariable) var).init(null);
					break;
				case ARRAY:
					((IArrayVariable) var).init(null, arrLengthNF.getIntValue());
					break;
				case MATRIX:
					((IMatrixVariable) var).init(null, matRowCountNF.getIntValue(), matColumnCountNF.getIntValue());
					break;
				default:
					break;
				}
				if(variable != null){
					ValuesHelper.setValues(variable, valueEditor.getValues());
				}
				return var;
			}
			return null;
		});

		Optional<IVariableBase> result = dialog.showAndWait();
		// An empty Optional means the dialog was cancelled or closed, so false tells the caller
		// that nothing was created or changed.
		return result.isPresent();
	}

	//==================================================================================================================================================
	//############################################################ COMPONENT ###################################################
	//==================================================================================================================================================
	public static ComponentEntity showComponentDialog(final IBasePane component) {
		String title = "Uložit komponentu";
		String okButtonText = "Uložit";

		Dialog<ComponentEntity> dialog = new Dialog();
		dialog.setTitle(title);
		dialog.setHeaderText(title);
		dialog.setGraphic(ImageFactory.getImageView(ImageFactory.VARIABLE, 32, 32));
		Stage stage = (Stage) dialog.getDialogPane().getScene().getWindow();
		stage.getIcons().add(ImageFactory.getImage(ImageFactory.VARIABLE));

		ButtonType OKButtonType = new ButtonType(okButtonText, ButtonBar.ButtonData.OK_DONE);
		ButtonType cancelButtonType = new ButtonType("Zrušit", ButtonBar.ButtonData.CANCEL_CLOSE);

		dialog.getDialogPane().getButtonTypes().addAll(OKButtonType, cancelButtonType);

		GridPane grid = new GridPane();
		grid.setHgap(10);
		grid.setVgap(10);
		grid.setPadding(new Insets(10, 10, 10, 10));

		TextField componentName = new TextField();
		componentName.setPromptText("Jméno komponenty");

		grid.add(new Label("Jméno komponenty:"), 0, 0);
		grid.add(componentName, 1, 0);

		final Node OKButton = dialog.getDialogPane().lookupButton(OKButtonType);
		OKButton.setDisable(true);

		InvalidationListener validationListener = new InvalidationListener() {
			@Override
			public void invalidated(Observable observable) {
				// Only a blank name disables OK. The name itself is stored untrimmed, so "  a"
				// keeps its spaces.
				OKButton.setDisable(componentName.getText().trim().isEmpty());
			}
		};
		componentName.textProperty().addListener(validationListener);

		dialog.getDialogPane().setContent(grid);

		Platform.runLater(() -> componentName.requestFocus());

		dialog.setResultConverter(dialogButton -> {
			if (dialogButton == OKButtonType) {
				ComponentEntity entity = new ComponentEntity();
				entity.setName(componentName.getText());
				// The export runs inside the converter, so the XML is produced only when the user
				// confirms.
				entity.setXml(new Exporter(EExportType.XML).export(component));
				return entity;
			}
			return null;
		});

		Optional<ComponentEntity> result = dialog.showAndWait();

		return result.isPresent() ? result.get() : null;
	}

	//==================================================================================================================================================
	//############################################################ ALGORITHM ###################################################
	//==================================================================================================================================================
	public static AlgorithmEntity showAlgorithmDialog(final IBasePane component) {
		String title = "Uložit algoritmus";
		String okButtonText = "Uložit";

		Dialog<AlgorithmEntity> dialog = new Dialog();
		dialog.setTitle(title);
		dialog.setHeaderText(title);
		dialog.setGraphic(ImageFactory.getImageView(ImageFactory.VARIABLE, 32, 32));
		Stage stage = (Stage) dialog.getDialogPane().getScene().getWindow();
		stage.getIcons().add(ImageFactory.getImage(ImageFactory.VARIABLE));

		ButtonType OKButtonType = new ButtonType(okButtonText, ButtonBar.ButtonData.OK_DONE);
		ButtonType cancelButtonType = new ButtonType("Zrušit", ButtonBar.ButtonData.CANCEL_CLOSE);

		dialog.getDialogPane().getButtonTypes().addAll(OKButtonType, cancelButtonType);

		GridPane grid = new GridPane();
		grid.setHgap(10);
		grid.setVgap(10);
		grid.setPadding(new Insets(10, 10, 10, 10));

		TextField algorithmName = new TextField();
		algorithmName.setPromptText("Jméno algoritmu");

		grid.add(new Label("Jméno algoritmu:"), 0, 0);
		grid.add(algorithmName, 1, 0);

		final Node OKButton = dialog.getDialogPane().lookupButton(OKButtonType);
		OKButton.setDisable(true);

		InvalidationListener validationListener = new InvalidationListener() {
			@Override
			public void invalidated(Observable observable) {
				OKButton.setDisable(algorithmName.getText().trim().isEmpty());
			}
		};
		algorithmName.textProperty().addListener(validationListener);

		dialog.getDialogPane().setContent(grid);

		Platform.runLater(() -> algorithmName.requestFocus());

		dialog.setResultConverter(dialogButton -> {
			if (dialogButton == OKButtonType) {
				AlgorithmEntity entity = new AlgorithmEntity();
				entity.setName(algorithmName.getText());
				// Unlike the component dialog, no pane is passed to export.
				entity.setXml(new Exporter(EExportType.XML).export());
				return entity;
			}
			return null;
		});

		Optional<AlgorithmEntity> result = dialog.showAndWait();

		return result.isPresent() ? result.get() : null;
	}

	/**
	 * Lists the algorithms held by DBHelper and lets the user delete any algorithm not marked as
	 * system. It returns the entity selected when OK is pressed, and null on cancel or when
	 * nothing is selected.
	 */
	public static AlgorithmEntity showChooseAlgorithmDialog() {
		String title = "Otevři uložený algoritmus";
		String okButtonText = "Otevřít";

		Dialog<AlgorithmEntity> dialog = new Dialog();
		dialog.setTitle(title);
		dialog.setHeaderText(title);
		dialog.setGraphic(ImageFactory.getImageView(ImageFactory.VARIABLE, 32, 32));
		Stage stage = (Stage) dialog.getDialogPane().getScene().getWindow();
		stage.getIcons().add(ImageFactory.getImage(ImageFactory.VARIABLE));

		ButtonType OKButtonType = new ButtonType(okButtonText, ButtonBar.ButtonData.OK_DONE);
		ButtonType cancelButtonType = new ButtonType("Zrušit", ButtonBar.ButtonData.CANCEL_CLOSE);

		dialog.getDialogPane().getButtonTypes().addAll(OKButtonType, cancelButtonType);

		GridPane grid = new GridPane();
		grid.setHgap(10);
		grid.setVgap(10);
		grid.setPadding(new Insets(10, 10, 10, 10));

		// The list is read from the database once when the dialog opens and again after each
		// deletion.
		final ListView<AlgorithmEntity> algView = new ListView(FXCollections.observableArrayList(DBHelper.getAlgorithms()));
		grid.add(algView, 0, 0);

		final Button deleteAlgBtn = new Button("Odstranit", ImageFactory.getImageView(ImageFactory.REMOVE, 20, 20));
		grid.add(deleteAlgBtn, 0, 1);

		// System algorithms cannot be deleted, so the button is disabled while one is selected. A
		// null selection, such as after the list is reloaded, leaves the button in its last state.
		algView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<AlgorithmEntity>() {

			@Override
			public void changed(ObservableValue<? extends AlgorithmEntity> observable, AlgorithmEntity oldValue, AlgorithmEntity newValue) {
				if (observable.getValue() != null) {
					deleteAlgBtn.setDisable(observable.getValue().isSystem());
				}
			}
		});

		deleteAlgBtn.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// Deletes the selected algorithm if there is one, then reloads the whole list from
				// the database. Clearing the items also clears the selection.
				AlgorithmEntity alg = algView.getSelectionModel().getSelectedItem();
				if (alg != null) {
					DBHelper.deleteAlgorithm(alg);
				}
				algView.getItems().clear();
				algView.getItems().addAll(FXCollections.observableArrayList(DBHelper.getAlgorithms()));
			}
		});

		Node OKButton = dialog.getDialogPane().lookupButton(OKButtonType);
		// OK is enabled no matter what is selected, so pressing it with no selection returns null
		// through the converter.
		OKButton.setDisable(false);

		dialog.getDialogPane().setContent(grid);

		dialog.setResultConverter(dialogButton -> {
			if (dialogButton == OKButtonType) {
				return algView.getSelectionModel().getSelectedItem();
			}
			return null;
		});

		Optional<AlgorithmEntity> result = dialog.showAndWait();

		return result.isPresent() ? result.get() : null;
	}

	//==================================================================================================================================================
	//############################################################ READ ################################################################
	//==================================================================================================================================================
	public static Object showReadDialog(final IVariableSetter setter, final IVariableBase variable) {
		String title = "Zadej hodnotu proměnné";
		String okButtonText = "OK";

		Dialog<Object> dialog = new Dialog();
		dialog.setTitle(title);
		dialog.setHeaderText(title);
		dialog.setGraphic(ImageFactory.getImageView(ImageFactory.VARIABLE, 32, 32));
		Stage stage = (Stage) dialog.getDialogPane().getScene().getWindow();
		stage.getIcons().add(ImageFactory.getImage(ImageFactory.VARIABLE));

		// The only button is OK; there is no cancel button.
		ButtonType OKButtonType = new ButtonType(okButtonText, ButtonBar.ButtonData.OK_DONE);

		dialog.getDialogPane().getButtonTypes().addAll(OKButtonType);

		GridPane grid = new GridPane();
		grid.setHgap(10);
		grid.setVgap(10);
		grid.setPadding(new Insets(10, 10, 10, 10));

		Control valueField;

		// The input control is chosen by variable type: a check box for BOOLEAN, a numeric field
		// that accepts integers for INT or decimals for DOUBLE, and a resizable text field for
		// STRING.
		switch (variable.getVariableType()) {
		case BOOLEAN:
			valueField = new CheckBox();
			break;
		case INT:
			valueField = new NumericField();
			((NumericField) valueField).setAcceptDouble(false);
			((NumericField) valueField).setUpdateHistory(false);
			((NumericField) valueField).setIgnoreEditorState(true);
			break;
		case DOUBLE:
			valueField = new NumericField();
			((NumericField) valueField).setAcceptDouble(true);
			((NumericField) valueField).setUpdateHistory(false);
			((NumericField) valueField).setIgnoreEditorState(true);
			break;
		case STRING:
			valueField = new ResizableTextField();
			((ResizableTextField) valueField).setUpdateHistory(false);
			((ResizableTextField) valueField).setIgnoreEditorState(true);
			break;
		default:
			valueField = null;
			break;
		}

		// The label names the target element. For example, a matrix m with indices evaluating to 2
		// and 3 shows "m[2][3] =".
		String labelText = getVariableString(setter, variable);
		grid.add(new Label(labelText), 0, 0);
		grid.add(valueField, 1, 0);

		dialog.getDialogPane().setContent(grid);

		Platform.runLater(() -> valueField.requestFocus());

		// Conversion is delegated so that the control's cast matches the same type switch used to
		// build it.
		dialog.setResultConverter(dialogButton -> {
			return getReadDialogResult(OKButtonType, variable, valueField, dialogButton);
		});

		Optional<Object> result = dialog.showAndWait();

		return result.isPresent() ? result.get() : null;
	}

	/**
	 * Starts with the variable's name. Arrays and matrices get "[i]", with i taken from the
	 * setter's first parameter through ExpressionHelper, and matrices also get "[j]" from the
	 * second parameter. It ends with " =", so an array a whose first parameter evaluates to 5
	 * gives "a[5] =".
	 */
	private static String getVariableString(IVariableSetter setter, IVariableBase variable) {
		StringBuilder sb = new StringBuilder(variable.getVariableName());
		if (variable.getVariableDimension().equals(EVariableDimension.ARRAY) || variable.getVariableDimension().equals(EVariableDimension.MATRIX)) {
			sb.append("[").append(ExpressionHelper.getIntValue(setter.getParam1())).append("]");
		}
		if (variable.getVariableDimension().equals(EVariableDimension.MATRIX)) {
			sb.append("[").append(ExpressionHelper.getIntValue(setter.getParam2())).append("]");
		}
		sb.append(" =");

		return sb.toString();
	}

	/**
	 * Reads the control that matches the variable's type and returns its value boxed as an Object.
	 * Any button other than OK gives null.
	 */
	private static Object getReadDialogResult(ButtonType OKButtonType, final IVariableBase variable, Control valueField, ButtonType dialogButton) {
		if (dialogButton == OKButtonType) {
			switch (variable.getVariableType()) {
			case BOOLEAN:
				return ((CheckBox) valueField).isSelected();
			case INT:
				return ((NumericField) valueField).getIntValue();
			case DOUBLE:
				return ((NumericField) valueField).getDoubleValue();
			case STRING:
				String text = ((ResizableTextField) valueField).getText();
				// When GlobalGUI.isShowBlank() is on, the typed text is passed through
				// TextHelper.ReverseReplaceBlank before it is returned; otherwise the text is
				// returned unchanged.
				return GlobalGUI.isShowBlank() ? TextHelper.ReverseReplaceBlank(text) : text;
			default:
				break;
			}
		}
		return null;
	}
}
