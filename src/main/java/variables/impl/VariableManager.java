/*
 * Keeps one shared registry of variables, each stored both in a name-keyed map and in one of
 * twelve lists chosen by dimension (simple, array, matrix) and element type (boolean, int, double,
 * string). Creating a variable first removes any variable of the same name, so the map and the
 * lists stay in step. It then builds the variable through the factory and files it in both places.
 * A text-driven create parses a type string such as "INT[3]" into type, dimension and sizes,
 * initializes the variable with a default value, then writes values parsed from a value string.
 * Each create, and each remove that finds its name, calls afterDropped on every registered
 * component. Queries return new lists in a fixed order: simple, array, matrix, and within each
 * boolean, int, double, string.
 */
package variables.impl;

import components.api.IVariableComponent;

import helpers.TextHelper;
import helpers.ValuesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import variables.api.EVariableDimension;
import variables.api.EVariableType;
import variables.api.IArrayVariable;
import variables.api.IMatrixVariable;
import variables.api.ISimpleVariable;
import variables.api.IVariable;
import variables.api.IVariableBase;
import variables.api.IVariableManager;

public class VariableManager implements IVariableManager {
    /**
     * The single instance, created by the first call to getInstance and kept even after clear().
     */
    private static VariableManager instance;

    /**
     * Typed per-kind lists; every variable here also has an entry in variableByNameMap, and
     * removeVariable finds the right list again from the variable's own dimension and type.
     */
    private final List<ISimpleVariable<Boolean>> simpleBooleanVariables;
    private final List<ISimpleVariable<Integer>> simpleIntVariables;
    private final List<ISimpleVariable<Double>>  simpleDoubleVariables;
    private final List<ISimpleVariable<String>>  simpleStringVariables;

    private final List<IArrayVariable<Boolean>> arrayBooleanVariables;
    private final List<IArrayVariable<Integer>> arrayIntVariables;
    private final List<IArrayVariable<Double>>  arrayDoubleVariables;
    private final List<IArrayVariable<String>>  arrayStringVariables;

    private final List<IMatrixVariable<Boolean>> matrixBooleanVariables;
    private final List<IMatrixVariable<Integer>> matrixIntVariables;
    private final List<IMatrixVariable<Double>>  matrixDoubleVariables;
    private final List<IMatrixVariable<String>>  matrixStringVariables;

    /**
     * Name lookup holding the same variables as the twelve lists combined; names are unique
     * because createVariable removes an existing entry first.
     */
    private final Map<String, IVariableBase> variableByNameMap;
    /**
     * Components told about variable changes, in registration order, with duplicates kept out by
     * registerVariableComponent.
     */
    private final List<IVariableComponent> componentsToUpdate;

    /**
     * Private, so the only way to get a manager is getInstance.
     */
    private VariableManager() {
        simpleBooleanVariables = new ArrayList<>();
        simpleIntVariables = new ArrayList<>();
        simpleDoubleVariables = new ArrayList<>();
        simpleStringVariables =  new ArrayList<>();

        arrayBooleanVariables = new ArrayList<>();
        arrayIntVariables = new ArrayList<>();
        arrayDoubleVariables = new ArrayList<>();
        arrayStringVariables = new ArrayList<>();

        matrixBooleanVariables = new ArrayList<>();
        matrixIntVariables = new ArrayList<>();
        matrixDoubleVariables = new ArrayList<>();
        matrixStringVariables = new ArrayList<>();

        variableByNameMap = new HashMap<>();
        componentsToUpdate = new ArrayList<>();
    }

    /**
     * Lazily creates the instance on the first call; every later call returns that same object.
     */
    public static VariableManager getInstance() {
        if (instance == null)
            instance = new VariableManager();
        return instance;
    }

    @Override
    public IVariableBase createVariable(String variableName, EVariableType variableType, EVariableDimension variableDimension) {
        // A variable of the same name is replaced, so it leaves its list as well as the map.
        removeVariable(variableName);
        // The map entry is written before the variable is placed in its list; both must be done
        // for lookups and listings to agree.
        IVariable variable = VariableFactory.createVariable(variableName, variableType, variableDimension);
        variableByNameMap.put(variableName, variable);

        // The dimension is a single value, so at most one of the three blocks below adds the
        // variable to a list.
        if (variableDimension.equals(EVariableDimension.SIMPLE)) {
            //noinspection unchecked
            switch (variableType) {
                case BOOLEAN:
                    simpleBooleanVariables.add((ISimpleVariable<Boolean>) variable);
                    break;
                case INT:
                    simpleIntVariables.add((ISimpleVariable<Integer>) variable);
                    break;
                case DOUBLE:
                    simpleDoubleVariables.add((ISimpleVariable<Double>) variable);
                    break;
                case STRING:
                    simpleStringVariables.add((ISimpleVariable<String>) variable);
                    break;
            }
        }

        if (variableDimension.equals(EVariableDimension.ARRAY)) {
            //noinspection unchecked
            switch (variableType) {
                case BOOLEAN:
                    arrayBooleanVariables.add((IArrayVariable<Boolean>) variable);
                    break;
                case INT:
                    arrayIntVariables.add((IArrayVariable<Integer>) variable);
                    break;
                case DOUBLE:
                    arrayDoubleVariables.add((IArrayVariable<Double>) variable);
                    break;
                case STRING:
                    arrayStringVariables.add((IArrayVariable<String>) variable);
                    break;
            }
        }

        if (variableDimension.equals(EVariableDimension.MATRIX)) {
            //noinspection unchecked
            switch (variableType) {
                case BOOLEAN:
                    matrixBooleanVariables.add((IMatrixVariable<Boolean>) variable);
                    break;
                case INT:
                    matrixIntVariables.add((IMatrixVariable<Integer>) variable);
                    break;
                case DOUBLE:
                    matrixDoubleVariables.add((IMatrixVariable<Double>) variable);
                    break;
                case STRING:
                    matrixStringVariables.add((IMatrixVariable<String>) variable);
                    break;
            }
        }

        // Components are notified only after the variable is in both the map and its list, so
        // anything they read from the manager already includes it.
        updateVariableComponents();

        return variable;
    }

    /**
     * Example: "DOUBLE[2][3]" with a value string gives a DOUBLE matrix of 2 by 3 that is first
     * filled with the default value and then overwritten from the parsed values. Components are
     * notified inside the call below, before init and before the values are set.
     */
    @SuppressWarnings("unchecked")
    public void createVariable(String variableName, String variableTypeString, String variableValueString) {
        VariableDescription vd = getVariableDescriptionFromTypeString(variableTypeString);
        IVariableBase variable = createVariable(variableName, vd.variableType, vd.variableDimension);

        // The variable's own dimension matches vd.variableDimension, so the sizes read from the
        // type string fit the chosen init overload. A simple variable ignores them, and they stay
        // 0.
        switch (variable.getVariableDimension()){
            case SIMPLE:
                ((ISimpleVariable) variable).init(ValuesHelper.getDefaultValue(variable));
                break;
            case ARRAY:
                ((IArrayVariable) variable).init(ValuesHelper.getDefaultValue(variable), vd.size1);
                break;
            case MATRIX:
                ((IMatrixVariable) variable).init(ValuesHelper.getDefaultValue(variable), vd.size1, vd.size2);
                break;
        }

        // Parsing is given the already-shaped variable, and the resulting rows of objects are
        // written back into it by setValues.
        Object[][] value = ValuesHelper.getValuesFromString(variable, variableValueString);
        ValuesHelper.setValues(variable, value);
    }

    @Override
    public List<IVariableBase> getVariables() {
        // A new list on each call, so callers may change it without touching the registry; the
        // variable objects themselves are the registered ones.
        List<IVariableBase> variables = new ArrayList<>();

        variables.addAll(simpleBooleanVariables);
        variables.addAll(simpleIntVariables);
        variables.addAll(simpleDoubleVariables);
        variables.addAll(simpleStringVariables);

        variables.addAll(arrayBooleanVariables);
        variables.addAll(arrayIntVariables);
        variables.addAll(arrayDoubleVariables);
        variables.addAll(arrayStringVariables);

        variables.addAll(matrixBooleanVariables);
        variables.addAll(matrixIntVariables);
        variables.addAll(matrixDoubleVariables);
        variables.addAll(matrixStringVariables);

        return variables;
    }

    @Override
    public List<IVariableBase> getVariables(EVariableDimension variableDimension) {
        // Same ordering as the full listing, limited to the four lists of one dimension.
        List<IVariableBase> variables = new ArrayList<>();

        switch (variableDimension) {
            case SIMPLE:
                variables.addAll(simpleBooleanVariables);
                variables.addAll(simpleIntVariables);
                variables.addAll(simpleDoubleVariables);
                variables.addAll(simpleStringVariables);
                break;
            case ARRAY:
                variables.addAll(arrayBooleanVariables);
                variables.addAll(arrayIntVariables);
                variables.addAll(arrayDoubleVariables);
                variables.addAll(arrayStringVariables);
                break;
            case MATRIX:
                variables.addAll(matrixBooleanVariables);
                variables.addAll(matrixIntVariables);
                variables.addAll(matrixDoubleVariables);
                variables.addAll(matrixStringVariables);
                break;
        }

        return variables;
    }

    @Override
    public List<IVariableBase> getVariables(EVariableType variableType, EVariableDimension variableDimension) {
        // Copies exactly one of the twelve lists, picked by dimension and then type.
        List<IVariableBase> variables = new ArrayList<>();

        switch (variableDimension) {
            case SIMPLE:
                switch (variableType) {
                    case BOOLEAN:
                        variables.addAll(simpleBooleanVariables);
                        break;
                    case INT:
                        variables.addAll(simpleIntVariables);
                        break;
                    case DOUBLE:
                        variables.addAll(simpleDoubleVariables);
                        break;
                    case STRING:
                        variables.addAll(simpleStringVariables);
                        break;
                }
                break;
            case ARRAY:
                switch (variableType) {
                    case BOOLEAN:
                        variables.addAll(arrayBooleanVariables);
                        break;
                    case INT:
                        variables.addAll(arrayIntVariables);
                        break;
                    case DOUBLE:
                        variables.addAll(arrayDoubleVariables);
                        break;
                    case STRING:
                        variables.addAll(arrayStringVariables);
                        break;
                }
                break;
            case MATRIX:
                switch (variableType) {
                    case BOOLEAN:
                        variables.addAll(matrixBooleanVariables);
                        break;
                    case INT:
                        variables.addAll(matrixIntVariables);
                        break;
                    case DOUBLE:
                        variables.addAll(matrixDoubleVariables);
                        break;
                    case STRING:
                        variables.addAll(matrixStringVariables);
                        break;
                }
                break;
        }

        return variables;
    }

    @Override
    public IVariableBase getVariableByName(String variableName) {
        // Returns null when no variable has that name.
        return variableByNameMap.get(variableName);
    }

    @Override
    public void removeVariable(String variableName) {
        // An unknown name does nothing at all, and in that case components are not notified.
        IVariableBase variable = getVariableByName(variableName);

        if (variable != null) {
            variableByNameMap.remove(variableName);

            // Declared raw so one variable can point at whichever typed list matches; the
            // unchecked remove below relies on that.
            List variableList = null;
            switch (variable.getVariableDimension()) {
                case SIMPLE:
                    switch (variable.getVariableType()) {
                        case BOOLEAN:
                            variableList = simpleBooleanVariables;
                            break;
                        case INT:
                            variableList = simpleIntVariables;
                            break;
                        case DOUBLE:
                            variableList = simpleDoubleVariables;
                            break;
                        case STRING:
                            variableList = simpleStringVariables;
                            break;
                    }
                    break;
                case ARRAY:
                    switch (variable.getVariableType()) {
                        case BOOLEAN:
                            variableList = arrayBooleanVariables;
                            break;
                        case INT:
                            variableList = arrayIntVariables;
                            break;
                        case DOUBLE:
                            variableList = arrayDoubleVariables;
                            break;
                        case STRING:
                            variableList = arrayStringVariables;
                            break;
                    }
                    break;
                case MATRIX:
                    switch (variable.getVariableType()) {
                        case BOOLEAN:
                            variableList = matrixBooleanVariables;
                            break;
                        case INT:
                            variableList = matrixIntVariables;
                            break;
                        case DOUBLE:
                            variableList = matrixDoubleVariables;
                            break;
                        case STRING:
                            variableList = matrixStringVariables;
                            break;
                    }
                    break;
            }
            if (variableList != null)
                //noinspection unchecked
                variableList.remove(variable);

            // Notification happens only after the variable has left both the map and its list.
            updateVariableComponents();
        }
    }

    public void registerVariableComponent(IVariableComponent component) {
        // contains uses equals, so registering the same component twice leaves it in the list once
        // and notifies it once per change.
        if (!componentsToUpdate.contains(component))
            componentsToUpdate.add(component);
    }

    private void updateVariableComponents() {
        // Runs after every successful create or remove; each component gets afterDropped in
        // registration order.
        for (IVariableComponent component : componentsToUpdate)
            component.afterDropped();
    }

    /**
     * Empties every list and the map without notifying anyone.
     */
    public void clear() {
        simpleBooleanVariables.clear();
        simpleIntVariables.clear();
        simpleDoubleVariables.clear();
        simpleStringVariables.clear();

        arrayBooleanVariables.clear();
        arrayIntVariables.clear();
        arrayDoubleVariables.clear();
        arrayStringVariables.clear();

        matrixBooleanVariables.clear();
        matrixIntVariables.clear();
        matrixDoubleVariables.clear();
        matrixStringVariables.clear();

        variableByNameMap.clear();
        // Registered components are dropped too, so after clear() they get no updates until
        // registered again.
        componentsToUpdate.clear();
    }

    private VariableDescription getVariableDescriptionFromTypeString(String variableTypeString) {
        VariableDescription vd = new VariableDescription();

        // The number of '[' picks the dimension. A string with more than two matches no case, and
        // the description is returned with null type and dimension and zero sizes.
        switch (TextHelper.getNumberOfChars(variableTypeString, '[')) {
            case 0: // SIMPLE
                vd.variableDimension = EVariableDimension.SIMPLE;
                // The whole string must be an exact enum constant name such as "BOOLEAN"; valueOf
                // throws IllegalArgumentException otherwise.
                vd.variableType = EVariableType.valueOf(variableTypeString);
                break;
            case 1: // ARRAY
                vd.variableDimension = EVariableDimension.ARRAY;
                vd.variableType = EVariableType.valueOf(variableTypeString.substring(0, variableTypeString.indexOf('[')));
                // For "INT[5]" the type comes from "INT" and size1 from the text between the first
                // '[' and the first ']', giving 5. parseInt throws NumberFormatException if that
                // text is not an integer.
                vd.size1 = Integer.parseInt(variableTypeString.substring(variableTypeString.indexOf("[") + 1, variableTypeString.indexOf("]")));
                break;
            case 2: // MATRIX
                vd.variableDimension = EVariableDimension.MATRIX;
                vd.variableType = EVariableType.valueOf(variableTypeString.substring(0, variableTypeString.indexOf('[')));
                vd.size1 = Integer.parseInt(variableTypeString.substring(variableTypeString.indexOf("[") + 1, variableTypeString.indexOf("]")));
                // For "STRING[2][4]" size1 comes from the first brackets, giving 2, and size2 from
                // the last brackets via lastIndexOf, giving 4.
                vd.size2 = Integer.parseInt(variableTypeString.substring(variableTypeString.lastIndexOf("[") + 1, variableTypeString.lastIndexOf("]")));
                break;
        }

        return vd;
    }

    /**
     * Holds the parts parsed from a type string; sizes left unset stay at the int default of 0.
     */
    private class VariableDescription {
        EVariableType variableType;
        EVariableDimension variableDimension;
        int size1;
        int size2;
    }
}
