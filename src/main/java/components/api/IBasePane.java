/*
 * Defines what every canvas block offers: its EComponentType, hooks for init, resizing and
 * dropping, child removal and revalidation, and its colour. It also covers the breakpoint and
 * current flags, highlighting of a given node, and layout positioning.
 */
package components.api;

import javafx.scene.Node;
import javafx.scene.paint.Color;

public interface IBasePane {

    EComponentType getComponentType();

    void setComponentType(EComponentType componentType);

    void init();
    
    boolean isDropAllowed();

    boolean isDraggable();
    
    void resizeComponent(double width, double height);

    void afterResize();

    void afterDropped();
    
    void removeComponent(final IBasePane comp);  
    
    void revalidate();

    Color getColor();

    void setIsBreakPoint(boolean isBreakPoint);
    
    boolean getIsBreakPoint();
    
    void setIsCurrent(boolean isCurrent);
    
    boolean getIsCurrent();
    
    void hightlight(boolean highlight, Node node);  
    
    public void setLayoutPosition(final double x, final double y);
    
    void setColor(final Color color);
}
