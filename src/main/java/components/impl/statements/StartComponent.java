/*
 * Provides the single START block, created lazily by getInstance, because the constructor is
 * private. clear resets the inherited state and then moves the block back to the origin.
 */
package components.impl.statements;

import components.GUIConstants;
import components.api.IStartComponent;
import components.prototypes.OneWayStatementPrototype;

import helpers.ComponentHelper;

public class StartComponent extends OneWayStatementPrototype implements IStartComponent {

    //********** fields **********/
    private static StartComponent instance;
    //********** constructor **********/
    private StartComponent() {
        ComponentHelper.addLabel(getTopShape(), "START", GUIConstants.LABEL_MARGIN_LEFT, true);
        ComponentHelper.setPrefSizeAndMoveComponents(getTopShape());
    }
    //********** public methods **********/
    public static StartComponent getInstance() {
        if(instance == null) {
            instance = new StartComponent();
        }
        return instance;
    }
    @Override
    public void clear() {
        // The inherited clear runs first, and then the position is reset to (0, 0).
        super.clear();
        setLayoutX(0);
        setLayoutY(0);
    }

}
