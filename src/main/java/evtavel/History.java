package evtavel;

import components.GlobalGUI;

import exporter.EExportType;
import exporter.Exporter;

import javafx.application.Platform;

import javax.swing.JTextField;
import javax.swing.undo.UndoManager;

import evtavel.toolbar.ToolbarHelper;

/**
 * History of software
 */
public class History {

    private static History instance = null;
    /**
     * The text field's document is the undo store: each XML snapshot set into it is recorded as
     * undoable edits by this manager.
     */
    private UndoManager undoManager;
    private final JTextField history;

    /**
     * While true, update() records nothing, so restoring a snapshot during undo or redo does not
     * add a new entry.
     */
    private boolean ignoreUpdates = false;

    private History() {
        history = new JTextField();
        undoManager = new UndoManager();
        history.getDocument().addUndoableEditListener(undoManager);
    }

    public static History getInstance() {
        if (instance == null)
            instance = new History();

        return instance;
    }

    public void update() {
        if (ignoreUpdates)
            return;

        // Export and comparison run later on the JavaFX thread, and ignoreUpdates is read only
        // when update() is called.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                String xml = new Exporter(EExportType.XML).export();
                // An unchanged export adds no entry, so repeated updates without edits leave the
                // history and the saved flag alone.
                if (!xml.equals(history.getText())) {
                    GlobalGUI.setSaved(false);

                    // A new edit drops any redoable edits in the UndoManager, so redo is disabled
                    // to match.
                    ToolbarHelper.redoTBtn.setDisable(true);
                    ToolbarHelper.undoTBtn.setDisable(false);

                    History.this.add(xml);
                }
            }
        });
    }

    public void clear() {
        update();
        ignoreUpdates = false;

        // Queued after the snapshot that update() records, so that snapshot is the fresh
        // manager's starting point and not an edit that undo could take back.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                history.getDocument().removeUndoableEditListener(undoManager);
                // A fresh manager forgets all recorded edits, and the listener is moved so the
                // document feeds only the new one.
                undoManager = new UndoManager();
                history.getDocument().addUndoableEditListener(undoManager);

                ToolbarHelper.undoTBtn.setDisable(true);
                ToolbarHelper.redoTBtn.setDisable(true);
                // The model just opened or created has no changes to save yet.
                GlobalGUI.setSaved(true);
            }
        });
    }

    public String getCurrent() {
        return history.getText();
    }

    public void add(String string) {
        history.setText(string);
    }

    public boolean canUndo() {
        return undoManager.canUndo();
    }

    public boolean canRedo() {
        return undoManager.canRedo();
    }

    /**
     * Returns the restored XML snapshot, or null when nothing can be undone.
     */
    public String undo() {
        ignoreUpdates = true;
        String ret = null;
        if (canUndo()) {
            undoManager.undo();
            // setText records a removal and an insertion, so skip the empty state in between
            if (history.getText().isEmpty() && undoManager.canUndo())
                undoManager.undo();
            ret = history.getText();
        }

        ignoreUpdates = false;
        return ret;
    }

    public String redo() {
        ignoreUpdates = true;
        String ret = null;
        if (canRedo()) {
            undoManager.redo();
            // setText records a removal and an insertion, so skip the empty state in between
            if (history.getText().isEmpty() && undoManager.canRedo())
                undoManager.redo();
            ret = history.getText();
        }

        ignoreUpdates = false;
        return ret;
    }
}
