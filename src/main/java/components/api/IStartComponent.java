/*
 * Start block: a one-way statement that can be cleared and that exposes a bottom shape.
 */
package components.api;

import components.base.HorizontalPolygon;

public interface IStartComponent extends IOneWayStatement{
    
    void clear();
    
    HorizontalPolygon getBottomShape();
}
