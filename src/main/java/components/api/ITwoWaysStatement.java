/*
 * Statement with two separate component lists, top and bottom, each with its own getter and its
 * own adder.
 */
package components.api;

import java.util.List;

public interface ITwoWaysStatement extends IStatement {

    List<IBasePane> getTopComponents();
    List<IBasePane> getBottomComponents();
    
    void addTopComponent(final IBasePane component);
    void addBottomComponent(final IBasePane component);
    
}
