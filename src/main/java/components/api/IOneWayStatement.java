/*
 * Statement with one list of nested components, an addComponent method for adding to it, and a top
 * HorizontalPolygon shape.
 */
package components.api;

import components.base.HorizontalPolygon;

import java.util.List;

public interface IOneWayStatement extends IStatement {

    List<IBasePane> getComponents();
    
    void addComponent(final IBasePane component);
    
    HorizontalPolygon getTopShape();
}
