package helpers;

import components.GUIConstants;
import components.GlobalGUI;
import components.api.IBasePane;
import components.api.IBooleanExpression;
import components.api.IStatement;
import components.base.BasePane;
import components.base.DragData;
import components.base.ExpressionPane;
import components.base.HorizontalPolygon;
import components.base.LabelComboBox;
import components.base.ResizableTextField;
import components.base.StatementPane;
import components.prototypes.BooleanExpressionPrototype;
import components.prototypes.NumericExpressionPrototype;
import components.prototypes.StringExpressionPrototype;
import components.prototypes.VariablePrototype;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Shape;

public class ComponentHelper {
 
    //Aby ignoroval  revalidate (zmena velkosti) pro vybrane nody
    private static final Set<Node> nodesToIgnore = new HashSet();
    /**
     * Remembered so that highlighting a new node first clears the previous one; only one node is
     * highlighted at a time.
     */
    private static IBasePane lastHighlightedBasePane;
    private static Node lastHighlightedNode;
    
    /**
     * Vraci sumu vysek komponent
     * @param components
     * @return 
     */
    public static double getComponentsHeight(List<IBasePane> components) {
        // An empty list still counts as 10 so an empty body keeps a visible height; otherwise the
        // pref heights are summed, for example 30 + 24 = 54.
        double height = 0;
        if (!components.isEmpty()) {
            for (IBasePane component : components) {
                height += ((BasePane) component).getPrefHeight();   
            }
        }
        else {
            height += GUIConstants.EMPTY_COMPONENTS_HEIGHT;
        }
        return height;
    }  
    
    /**
     * Vraci posunuti nodu nodeLocation ve vektoru parenta parent
     * @param parent
     * @param node
     * @param nodeLocation
     * @return 
     */
    public static Point2D getLocationInParent(Parent parent, Node node, Point2D nodeLocation) {
        Point2D screenLocation = node.localToScreen(nodeLocation);
        Point2D parentLocation = parent.screenToLocal(screenLocation);
        return parentLocation;
    }
    
    /**
     * Odstrani listenery pro nody dropovani, drag n dropu
     * @param node 
     */
    public static void removeListeners(Node node) {
        // Children are cleared first, so the whole subtree stops reacting to the mouse; text
        // fields are also disabled so they cannot be edited.
        if (node instanceof Parent) {
            for (Node child : ((Parent) node).getChildrenUnmodifiable()) { 
                removeListeners(child);
            }
        }
        node.setOnMouseClicked(null);
        node.setOnMouseDragged(null);
        node.setOnMousePressed(null);
        node.setOnMouseReleased(null);
        node.setOnMouseEntered(null);
        node.setOnMouseExited(null);
        if (node instanceof TextField) {
            ((TextField) node).setDisable(true);
        }
        
    }
    
     /**
     * Zviditelni kresleni cary pri dropovani komponent
     * @param pane
     * @param x pozice
     * @param y pozice
     */
    public static void showDropPolygon(BasePane pane, double x, double y) {
        HorizontalPolygon dropPolygon = GlobalGUI.getDropPolygon();
        dropPolygon.setLayoutX(x);
        dropPolygon.setLayoutY(y);
        // One shared polygon is reused for every drop. Adding it to a new pane moves it there, and
        // this check avoids adding it twice to the same pane, which JavaFX rejects.
        if (dropPolygon.getParent() != pane) { 
            pane.getChildren().add(dropPolygon);
        }        
    }
    
    /**
     * Odstrani čáru pri dropování komponent
     */
    public static void hideDropPolygon() {
        HorizontalPolygon dropPolygon = GlobalGUI.getDropPolygon();
        if (dropPolygon.getParent() != null) {
            ((Pane) dropPolygon.getParent()).getChildren().remove(dropPolygon);
        }
    }
    
    /**
     * zabezpeci hightlight jedne komponenty
     * @param hightlight pokud ma byt komponenta zabarvena
     * @param basePane
     * @param node komponenta uvnitr basePane, jen ta je zabarvena
     */
    public static void hightlight(boolean hightlight, IBasePane basePane, Node node) {           
        // Only a true call switches the remembered node; a false call just unhighlights the given
        // node and leaves the record as it is.
        if (hightlight) {
            if (lastHighlightedBasePane != null) {
               lastHighlightedBasePane.hightlight(false, lastHighlightedNode);
            } 
            lastHighlightedBasePane = basePane;
            lastHighlightedNode = node;
        }  
        basePane.hightlight(hightlight, node);
    }

    public static void removeComponent(IBasePane component) {
        removeComponent(component, false);
    }
    
    public static void removeComponent(IBasePane component, boolean revalidateParent) {
        Parent parent = ((BasePane) component).getParent();       
        // A BasePane parent removes the child through its own bookkeeping, a child of the canvas
        // is removed directly, and any other parent is left untouched.
        if (parent instanceof BasePane) {
           ((BasePane)((BasePane) component).getParent()).removeComponent(component);
           if (revalidateParent) {
              ((IBasePane) parent).revalidate();  
           }
        }
        if (parent == GlobalGUI.getCanvas()) {
            GlobalGUI.getCanvas().getChildren().remove(component);
        }
    }
    
    public static void setPrefSizeAndMoveComponents(Pane component) {
       setPrefSizeAndMoveComponents(component, true);
    }
    
    /**
     * Spocita a nastavi velikost a pozici komponent v komponente component
     * @param component v ni dochazi k zjisteni, vypoctu a nastaveni
     */
    private static void setPrefSizeAndMoveComponents(Pane component, boolean firstCall) {      
        double x = 0;
        double y = 3; //aby byly odstupy od horniho okraje
        double height = 0;
        Node lastComponent = null;
        Parent parent = component;
        // The top-level call first climbs to the affected ancestor so the whole row is laid out
        // from there; nested calls lay out the given pane itself.
        if (firstCall) {
            parent = getAffectedParent(component);//aby se prislo k bombe parentovi a nemusel se hledat vickrat  
        }
        int componentNum = 0;
        //vypocita a nastavi jeden radek komponent ve vektoru parent
        for (Node child : parent.getChildrenUnmodifiable()) {  
            lastComponent = child;
            if (child.isVisible() && !nodesToIgnore.contains(child) && !(child instanceof Shape)) {               
                // componentNum > 0 means an earlier child already precedes this one, so the
                // previous-node lookup in getSpaceBetweenComponents finds a node here.
                if (componentNum > 0) {
                    child.setLayoutX(x + getSpaceBetweenComponents(parent, lastComponent));    
                }
                else {
                      //specificka uprava pro string expression, ktera ma mezi label a start button drobny odstup, ktery je v RIGHT_MARGIN
                    if (parent.getClass().equals(StringExpressionPrototype.class)) {
                        child.setLayoutX(0); 
                    }
                }
                //rekurse, pokud se jedna o label comboBox nebo base pane
                if (child instanceof BasePane || child instanceof LabelComboBox) {
                        setPrefSizeAndMoveComponents((Pane) child, false);
                }
                x = child.getLayoutX() + getComponentPrefWidth(child);
                //minimalni velikost pro prvni komponentu
                if (componentNum == 0 && parent instanceof HorizontalPolygon) {
                    x = Math.max(x, 30);
                }                
                double childHeight = getComponentPrefHeight(child);
                if (childHeight > height) {
                    height = childHeight;
                }
                componentNum++;
            }
        }
        // Exact expression prototype classes get neither the right margin nor the 6 px bottom
        // padding.
        if (!parent.getClass().equals(BooleanExpressionPrototype.class)
                && !parent.getClass().equals(NumericExpressionPrototype.class)
                && !parent.getClass().equals(StringExpressionPrototype.class)) {
            x += getRightMargin(parent, lastComponent);
            height += 6; //aby byly odstupy od dolniho okraje
        }
        //muze se stat, ze radek komponent je vyssi nez nektera z komponent, t,z, je treba tuto komponentu vycentorvat
        for (Node child : parent.getChildrenUnmodifiable()) {
            if (!(child instanceof Shape)) {
                child.setLayoutY((height - getComponentPrefHeight(child)) / 2);  
            if (parent.getClass().equals(StringExpressionPrototype.class)) {
                // Labels of a string expression are lifted 5 px; the first two children move right
                // by 4 px and later ones left by 4 px, with the index counting all children
                // including shapes.
                if (child instanceof Label) {
                    child.setLayoutY(child.getLayoutY() - 5);
                    double moveX = 4.0;
                    if (parent.getChildrenUnmodifiable().indexOf(child) <= 1) {
                        child.setLayoutX(child.getLayoutX() + moveX); 
                    }
                    else {
                        child.setLayoutX(child.getLayoutX() - moveX); 
                    }
                    
                }
            }
                
            }
        }

        ((Pane) parent).setPrefWidth(Math.max(x, getDefaultPrefWidth(parent)));
        ((Pane) parent).setPrefHeight(Math.max(height, getDefaultPrefHeight(parent)));
        if (parent instanceof BasePane) {
            ((BasePane) parent).afterResize();
        }

        // Only on the top-level call: a drop polygon inside a statement passes its new width up to
        // that statement.
        if (firstCall && parent instanceof HorizontalPolygon && parent.getParent() instanceof StatementPane) { 
            //pokud je drop polygon uvnitr statementu, tak je treba mu aktualizovat velikost i s parentem
            Parent grandParent = parent.getParent();
               ((Pane) grandParent).setPrefWidth(((Pane) parent).getPrefWidth());
        }
    }
    
    public static void replaceChild(Pane parent, Node oldNode, Node newNode) {
        if (oldNode == null) {
            parent.getChildren().add(0, newNode);
        }
        if (newNode == null) {
            parent.getChildren().remove(oldNode);
        }        
        int index = parent.getChildren().indexOf(oldNode);
        if (index >= 0) {
         parent.getChildren().set(index, newNode);   
        } 
    }
    
    
    /**
     * Vraci prvni parenta tridy IBasePane od node
     * @param node
     * @param checkDraggable pt jestli je kontrolovat nebo ne
     * @return
     */
    public static IBasePane getIBasePaneComponent(Node node, boolean checkDraggable) {
        if (node instanceof IBasePane) {
            if (checkDraggable && !((IBasePane) node).isDraggable()) {
                return getIBasePaneComponent(node.getParent(), checkDraggable);
            }
            return (IBasePane) node;
        }
        if (node.getParent() == null) {
            return null;
        }
        return getIBasePaneComponent(node.getParent(), checkDraggable);
    }
    
    /**
     * vraci komponentu, ktera je na pozici dane location sceny
     * @param sceneLocations
     * @param ignoreStatements - kdyz je true, tak ignoruje statementy
     * @return 
     */
    public static IBasePane getComponentAt(Point2D sceneLocations, boolean ignoreStatements) {
        return getComponentAt(sceneLocations.getX(), sceneLocations.getY(), ignoreStatements);
    }
    
    /**
    * vraci komponentu, ktera je na pozici sceneX a sceneY sceny
    * @param sceneX
    * @param sceneY 
    * @param ignoreStatements - kdyz je true, tak ignoruje statementy
    * @return 
    */
    public static IBasePane getComponentAt(double sceneX, double sceneY, boolean ignoreStatements) {
       return getComponentAt(GlobalGUI.getCanvas(), sceneX, sceneY, ignoreStatements);
    }
    
     /**
     * Vraci komponentu IBasePane, ktera je na pozici sceneX a sceneY sceny
     * @param parent
     * @param sceneX
     * @param sceneY 
     * @param ignoreStatements - kdyz je true, tak ignoruje spodek statementy
     * @return 
     */   
    private static IBasePane getComponentAt(Parent parent, double sceneX, double sceneY, boolean ignoreStatements) {
       // Children are searched in reverse order, so the last added, which is drawn on top, wins
       // when panes overlap.
       ObservableList<Node> reversedChilds = FXCollections.observableArrayList(parent.getChildrenUnmodifiable());
       FXCollections.reverse(reversedChilds);     
       for (Node children: reversedChilds) {         
            //pokud se komponenta taha nebodna
            if (children == GlobalGUI.getSelectedComponent() && DragData.getInstance().isDragging) { 
               continue; 
            }
            if (children instanceof Shape) {
                continue;//aby neodchytaval ikony drag, starch, trash
            }
            if (children.contains(children.sceneToLocal(sceneX, sceneY))) {                 
                //pokud je dalsim child, tak metoda vola getComponentAt sama sebe
                 if (children instanceof Parent) {
                   // The deepest pane containing the point is preferred; only if no descendant
                   // matches does this child itself count.
                   IBasePane component = getComponentAt((Parent) children, sceneX, sceneY, ignoreStatements); 
                   if (component != null) { //jinak jsme v nejhlubsim parentovi a tu net component al;e vracime
                      return getComponentAt((Parent) children, sceneX, sceneY, ignoreStatements);
                   }
                }
                //teky kdyz nejde po spodek statementu
                if (ignoreStatements && children instanceof StatementPane) {
                    // With ignoreStatements, a statement is matched only within its left 20 px
                    // strip; points further right are passed over and the search goes on to
                    // earlier siblings.
                    if (children.sceneToLocal(new Point2D(sceneX, sceneY)).getX() >= GUIConstants.BAR_THICKNESS) {
                        continue;
                    }
                }
                return getIBasePaneComponent(children, ignoreStatements);                
            }   
       } 
       return null;
    }
    
    public static double getComponentPrefWidth(Node node) {
        // Labels are measured from their text and font instead of their pref width.
        if (node instanceof Label) {
            Label label = (Label) node;
            return TextHelper.computeStringWidth(label.getText(), label.getFont());
        }
        else if (node instanceof Control) {
            return ((Control) node).getPrefWidth();
        }
        else if (node instanceof Pane) {
           return  ((Pane) node).getPrefWidth(); 
        }   
        return 0;
    }
    
    public static double getComponentPrefHeight(Node node) {
        if (node instanceof Label) { 
            return GUIConstants.LABEL_PREF_HEIGHT; 
        }
        else if (node instanceof Control) {
            return ((Control) node).getPrefHeight();
        }
        else if (node instanceof Pane) {
           return  ((Pane) node).getPrefHeight(); 
        }   
        return 0;
    }
    
    public static Label addLabel(Pane pane, String text, double xPosition, boolean bold) {
        Label label = createLabel(text, xPosition, bold);
        pane.getChildren().add(label); 
        return label;
    }
    
    public static Label createLabel(String text, double xPosition, boolean bold) {
        Label label = new Label(text);
        if (bold) {
            label.getStyleClass().add("bold");
        }
        label.setLayoutX(xPosition); 
        return label;
    }
    
    private static Parent getAffectedParent(Pane component) {
        Parent parent = component;
        //zabrani, aby parent nebyl sam drop POLYGON
        if (parent instanceof HorizontalPolygon) {
            return parent;
        }
        // Climbs until a drop polygon, a pane sitting directly on the canvas, or the top of the
        // tree; in the last case the input pane itself is returned.
        do {
            parent = parent.getParent();
        } while (!(parent instanceof HorizontalPolygon) && parent != null && parent.getParent() != GlobalGUI.getCanvas());
        //kdyz parent nakonec neexistuje, tak vraci to co je na vstupu (muze byt treba BaseGroupBody nebo BasePane...
        if (parent == null) {
            parent = component;
        }
        return parent;
    }
    
    private static double getDefaultPrefWidth(Parent parent) {
        if (parent instanceof BooleanExpressionPrototype) {
            return GUIConstants.BOOLEAN_EXPRESSION_DEFAULT_WIDTH;
        }
        else if (parent instanceof ExpressionPane) {
            return GUIConstants.NUMERIC_EXPRESSION_DEFAULT_WIDTH;
        }
        else if (parent instanceof LabelComboBox) {
            return GUIConstants.LABEL_COMBOBOX_DEFAULT_WIDTH;
        }
        return GUIConstants.COMPONENT_WIDTH;
    }
    
    private static double getDefaultPrefHeight(Parent parent) {
        if (parent instanceof ExpressionPane) {
            return GUIConstants.EXPRESSION_DEFAULT_HEIGHT;
        }
        return GUIConstants.NO_HOLE_COMPONENT_HEIGHT;
    }
    
    private static double getRightMargin(Parent parent, Node lastComponent) {
        if (parent.getClass().equals(StringExpressionPrototype.class)) {
            return 0;
        }
        //mezera za combo boxem uvnitr promenne
        else if ((parent instanceof VariablePrototype) && lastComponent instanceof LabelComboBox) {
            return 3;
        }
        else if ((parent instanceof IBooleanExpression) && !(lastComponent instanceof IBooleanExpression)) {
            return GUIConstants.BOOLEAN_TRIANGLE_WIDTH;  
        }
        return 3;
    }
    
    /**
     * ignoruje komponenty, tam kde nema nastavit velikost
     * @param node 
     */
    public static void setIgnoreWhenResizing(Node node) {
        nodesToIgnore.add(node);
    }
    
    /**
     * pokud se jedná o klasický statement, tak vraci adresu parenta, jinak null
     * @param resizableTF
     * @return 
     */
    public static IBasePane getParentStatement(ResizableTextField resizableTF) {
        Parent parent = resizableTF.getParent();
       // Finds the nearest IBasePane above the text field, then looks for a statement above that
       // pane; null if either is missing.
       while (parent != null) {
          if (parent instanceof IBasePane) {
               break;
          }    
          parent = parent.getParent();
       }
       if (parent == null) {
           return null;
       }
       return getParentStatement((IBasePane)parent);     
       
    }


    /**
     * pokud se jedná o klasický statement, tak vraci adresu parenta, jinak null
     * @param component
     * @return 
     */
    public static IBasePane getParentStatement(IBasePane component) {
        Pane comp = (Pane) component;
        if (comp.getParent() == null) {
            return null;
        }
        Node parent = comp.getParent();
        while (parent != null) {
            if (parent instanceof IStatement) {
               break;
            }    
            parent = parent.getParent();
        }
        return (IBasePane) parent;
    }
    
   private static double getSpaceBetweenComponents(Parent parent, Node node) {
        Node prevNode = getPrevNode(parent, node);
        // A string expression on either side of the gap shrinks it from 5 px to 1 px.
        if (node.getClass().equals(StringExpressionPrototype.class) || prevNode.getClass().equals(StringExpressionPrototype.class)) {
            return 1;
        }
        else {
            return GUIConstants.EXPRESSION_SPACE_BETWEEN_COMPONENTS;
        }
    }
    
    private static Node getNextNode(Parent parent, Node node) {
        int index = parent.getChildrenUnmodifiable().indexOf(node);
        index++;
        if (index < parent.getChildrenUnmodifiable().size()) {
            return parent.getChildrenUnmodifiable().get(index);
        }
        return null;
    }

    private static Node getPrevNode(Parent parent, Node node) {
        int index = parent.getChildrenUnmodifiable().indexOf(node);
        index--;
        if (index >= 0) {
            return parent.getChildrenUnmodifiable().get(index);
        }
        return null;
    }
}
