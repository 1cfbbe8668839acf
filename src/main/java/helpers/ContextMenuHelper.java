/*
 * Builds and shows one shared context menu whose items depend on what was right-clicked and on
 * whether the editor is stopped. A static block wires each item's action once. showMenu stores the
 * clicked node and screen position in static fields, and the actions read those fields later. Each
 * action therefore works on the node from the most recent showMenu call. The menu and its items
 * are reused across calls rather than created anew.
 */
package helpers;

import components.GlobalGUI;
import components.api.IBasePane;
import components.api.IStartComponent;
import components.api.IStatement;

import database.DBHelper;

import executer.api.EState;

import images.ImageFactory;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;

import evtavel.History;
import evtavel.palette.PaletteComponent;
import evtavel.palette.PaletteHelper;

public class ContextMenuHelper {
    /**
     * A single menu instance is shared, and showMenu clears and refills its items on each call.
     */
    private static final ContextMenu menu = new ContextMenu();
    private static final MenuItem removeFromDBMI = new MenuItem("Odstranit z palety uložených", ImageFactory.getImageView(ImageFactory.DB_REMOVE,32 , 32));
    private static final MenuItem removeMI = new MenuItem("Odstranit", ImageFactory.getImageView(ImageFactory.REMOVE_CURSOR,32 , 32));
    private static final MenuItem addToDBMI = new MenuItem("Uložit do palety", ImageFactory.getImageView(ImageFactory.DB_ADD,32 , 32));
    private static final MenuItem addWholeAlgorytmToDBMI = new MenuItem("Uložit celý algoritmus", ImageFactory.getImageView(ImageFactory.DB_ADD,32 , 32));
    private static final MenuItem addBreakPointMI = new MenuItem("Vložit break point", ImageFactory.getImageView(ImageFactory.ADD_BREAKPOINT,32 , 32));
    private static final MenuItem removeBreakPointMI = new MenuItem("Odstranit break point", ImageFactory.getImageView(ImageFactory.REMOVE_BREAKPOINT,32 , 32));
    private static final MenuItem copyMI = new MenuItem("Kopírovat komponentu", ImageFactory.getImageView(ImageFactory.COPY));
    private static final MenuItem pasteMI = new MenuItem("Vložit komponentu", ImageFactory.getImageView(ImageFactory.PASTE));
    /**
     * Set by showMenu and read by the item handlers. The handlers cast it to IBasePane or
     * PaletteComponent, so the menu must offer only items that match the node's type.
     */
    private static Node currentNode;
    /**
     * Screen coordinates of the click, kept for paste, which converts them into canvas-local
     * positions.
     */
    private static double screenX;
    private static double screenY;
    
    static {       
        
        removeFromDBMI.setOnAction(new EventHandler<ActionEvent>() {
             @Override
             public void handle(ActionEvent event) {
              // Only palette entries are deleted from the database. The saved palette is then
              // reloaded so the deleted entry disappears.
              if (currentNode instanceof PaletteComponent) {
                DBHelper.deleteComponent(((PaletteComponent)currentNode).getComponentEntity());
                PaletteHelper.fillSavedPalette();//aktualizace paletu
              }  
             }
        }); 
        
        removeMI.setOnAction(new EventHandler<ActionEvent>() {
             @Override
             public void handle(ActionEvent event) {
                // Passing true makes the former parent revalidate its layout. The history is
                // updated after the removal.
                ComponentHelper.removeComponent((IBasePane)currentNode, true); 
                History.getInstance().update();
             }
        });
        
        addToDBMI.setOnAction(new EventHandler<ActionEvent>() {
             @Override
             public void handle(ActionEvent event) {
                // The dialog result goes straight to the database insert. The saved palette is
                // then refilled so it shows the new entry.
                DBHelper.insertComponent(DialogHelper.showComponentDialog((IBasePane)currentNode)); 
                PaletteHelper.fillSavedPalette();//aktualizace paletu
             }
        });
        
        addWholeAlgorytmToDBMI.setOnAction(new EventHandler<ActionEvent>() {
             @Override
             public void handle(ActionEvent event) {
                 DBHelper.insertAlgorithm(DialogHelper.showAlgorithmDialog((IBasePane)currentNode)); 
             }
        });
        
        addBreakPointMI.setOnAction(new EventHandler<ActionEvent>() {
             @Override
             public void handle(ActionEvent event) {
              ExecutionHelper.addBreakPoint((IBasePane)currentNode); 
             }
        });
        
        removeBreakPointMI.setOnAction(new EventHandler<ActionEvent>() {
             @Override
             public void handle(ActionEvent event) {
              ExecutionHelper.removeBreakPoint((IBasePane)currentNode); 
             }
        });
        
        copyMI.setOnAction(new EventHandler<ActionEvent>() {
             @Override
             public void handle(ActionEvent event) {
                 GlobalGUI.copy((IBasePane)currentNode);
             }
        });
        
        pasteMI.setOnAction(new EventHandler<ActionEvent>() {
             @Override
             public void handle(ActionEvent event) {
                //prepocitani na lokalni suradnice
                Point2D p = new Point2D(screenX, screenY);
                // Paste needs canvas-local coordinates. For example, with no scaling, a click at
                // screen (500, 300) on a canvas whose origin is at screen (100, 50) pastes at
                // (400, 250).
                p = GlobalGUI.getCanvas().screenToLocal(p);
                GlobalGUI.paste(p.getX(), p.getY());
                History.getInstance().update();
             }
        });
        
    }
    
    /**
     * A null node means the empty canvas was clicked. The menu is hidden and emptied before the
     * new node is stored, so no stale items remain. It is shown only when at least one item was
     * added, so a canvas click with an empty clipboard shows nothing.
     */
    public static void showMenu(Node node, double x, double y) {
        if (node == null) {
            node = GlobalGUI.getCanvas();
        }
        menu.hide();
        menu.getItems().clear();
        currentNode = node;
        screenX = x;
        screenY = y;
        if (node instanceof PaletteComponent) {
            //komponenty z palety lze mazat z db pokud je editor zastaven
            if (GlobalGUI.getEditorState().equals(EState.STOPPED)) {
              menu.getItems().add(removeFromDBMI);
            }
        }
        else if (node instanceof IStartComponent) {
            //algoritmus lze ulozit do palety pokud je editor zastaven
            if (GlobalGUI.getEditorState().equals(EState.STOPPED)) {
              menu.getItems().add(addWholeAlgorytmToDBMI);
            }
        }
        else if (node == GlobalGUI.getCanvas()) {
            if (GlobalGUI.getEditorState().equals(EState.STOPPED) && !GlobalGUI.isClipboardEmpty()) {
                menu.getItems().add(pasteMI);
            }    
        }
        else {
            // Breakpoint toggling is offered for statements in any editor state, unlike copy, save
            // and remove, which need the stopped state.
            if (node instanceof IStatement) {
              if (((IBasePane)node).getIsBreakPoint()) {
                menu.getItems().add(removeBreakPointMI);
              }
              else {
                menu.getItems().add(addBreakPointMI);   
              }
            }
            
            //vzdy jen pokud je editor neaktivni, je mozne komponentu smazat nebo ulozit do palety uzivatele
            if (GlobalGUI.getEditorState().equals(EState.STOPPED)) {
                menu.getItems().add(copyMI);
                menu.getItems().add(addToDBMI);
                menu.getItems().add(removeMI); 
            }
        }
        if (menu.getItems().size() > 0) {
         menu.show(node, x, y);
        }
    }
    
    /**
     * Closes the shared menu and leaves the stored node and coordinates unchanged.
     */
    public static void hideMenu() {
        menu.hide();
    }
    
}
