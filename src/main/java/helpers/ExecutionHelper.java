/*
 * Holds the static state for stepping through an algorithm: the breakpoint list, the component
 * marked as current, the iterator built from a start component, and an error flag. start must run
 * before next, which advances the iterator and refreshes the tree table.
 */
package helpers;

import components.GlobalGUI;
import components.api.ComponentFactory;
import components.api.EComponentType;
import components.api.IBasePane;
import components.api.IBooleanExpression;
import components.api.IStartComponent;

import executer.api.EState;
import executer.api.ExecIteratorFactory;
import executer.api.IExecIterator;

import java.util.ArrayList;
import java.util.List;

import evtavel.treeTable.TreeTableHelper;

public class ExecutionHelper {
    private static final List<IBasePane> breakPoints = new ArrayList();
    private static IBasePane currentComponent = null;
    private static IExecIterator startIterator = null;
    private static boolean error = false;
    
    /**
     * Clears the current component and empties the breakpoint list.
     */
    public static void init() {
        currentComponent = null;
        breakPoints.clear();
    }
    
    public static void addBreakPoint(IBasePane component) {
        breakPoints.add(component); 
        component.setIsBreakPoint(true);
    }

    public static void removeBreakPoint(IBasePane component) {
        breakPoints.remove(component);
        component.setIsBreakPoint(false);
    }
    
    /**
     * nastaví aktuální componentu označenou pro execution
     * @param currentComponent 
     */
    public static void setCurrent(IBasePane currentComponent) {
        // The old component is read before the field is overwritten so its current marking can be
        // switched off. While running, only the field changes and no component's current styling
        // is touched.
        IBasePane oldComponent = ExecutionHelper.currentComponent;
        ExecutionHelper.currentComponent = currentComponent;
        if (GlobalGUI.getEditorState().equals(EState.RUNNING)) {
            return;//kdyz execution bezi, tak vypinani CSS nedava zadny smysl
        }
        if (oldComponent != null) {
            oldComponent.setIsCurrent(false);
        }
        if (currentComponent != null) {
            currentComponent.setIsCurrent(true);
        }
    }
    
    public static IBasePane getCurrent() {
        return currentComponent;
    }
    
    public static void start() {
        setCurrent(ComponentFactory.createComponent(EComponentType.START));
        // The iterator is built from the newly created start component, and any earlier error is
        // cleared.
        startIterator = ExecIteratorFactory.getExecIterator(currentComponent);
        error = false;
    }
    
    public static void stop() {
        setCurrent(null);
        startIterator = null;
    }
    
    public static boolean next() {
        // After setError(true), next returns false without advancing until start resets the flag.
        if (error) {
            return false;
        }
        if (startIterator.next()) {
            TreeTableHelper.updateTreeTable();
            return true;
        }
        TreeTableHelper.updateTreeTable();
        // Once the iterator is exhausted, the current marker moves to the start component's bottom
        // shape.
        setCurrent(((IStartComponent)startIterator.getComponent()).getBottomShape());
        return false;
    }
    
    /**
     * vraci, zda je aktualni komponenta (nebo statement booleovskeho vyrazu) break point
     */
    public static boolean isBreakPoint() {
        boolean isBreakPoint = breakPoints.contains(currentComponent);
        if (isBreakPoint) {
            return isBreakPoint;
        }
        // For a boolean expression, the breakpoint of its enclosing statement applies. For
        // example, a while condition counts as a breakpoint when the while itself holds one.
        if (currentComponent instanceof IBooleanExpression) {
            IBasePane parent = ComponentHelper.getParentStatement(currentComponent);
            isBreakPoint = breakPoints.contains(parent);
        }
        return isBreakPoint;
    }
    
    public static void setError(boolean error) {
        ExecutionHelper.error = error;
    }
    
}
