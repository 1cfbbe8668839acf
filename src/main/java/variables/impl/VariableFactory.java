/*
 * Builds variables of any type and dimension, all backed by one generic private class whose name,
 * type and dimension are fixed at creation. That class keeps a single value, an array and a matrix
 * side by side, and the dimension decides which one the size and type-string methods read. Array
 * and matrix storage exist only after the matching init call, which fills every slot with the
 * given value or the type default.
 */
package variables.impl;

import helpers.ValuesHelper;

import variables.api.EVariableDimension;
import variables.api.EVariableType;
import variables.api.IVariable;

public class VariableFactory {
	
	public static IVariable createVariable(String variableName, EVariableType variableType) {
		return createVariable(variableName, variableType, EVariableDimension.SIMPLE);
	}
	
	public static IVariable createVariable(String variableName, EVariableType variableType, EVariableDimension variableDimension) {
		// Every current type maps to the same class; the element type T is not tied to the enum
		// here, so the caller's usage decides it.
		switch (variableType) {
		case BOOLEAN:
		case INT:
		case DOUBLE:
		case STRING:
			return new Variable<>(variableName, variableType, variableDimension);
		}
		return null;
	}
	
	private static class Variable<T> implements IVariable<T> {
		
		/**
		 * Only the field matching the dimension is used; array and matrix stay null until their
		 * init call.
		 */
		private T simple;
		private T[] array;
		private T[][] matrix;
		
		private final String variableName;
		private final EVariableType variableType;
		private final EVariableDimension variableDimension;
		
		public Variable(String variableName, EVariableType variableType, EVariableDimension variableDimension) {
			this.variableName = variableName;
			this.variableType = variableType;
			this.variableDimension = variableDimension;
		}
		
		@Override
		public String getVariableName() {
			return variableName;
		}

		@Override
		public T getValue() {
			return simple;
		}

		@Override
		public T getValue(int row, int col) {
			return matrix[row][col];
		}

		@Override
		public T getValue(int index) {
			return array[index];
		}

		@Override
		public void setValue(T val) {
			this.simple = val;
		}

		@Override
		public void setValue(T val, int index) {
			array[index] = val;
		}

		@Override
		public void setValue(T val, int row, int col) {
			matrix[row][col] = val;
		}

		@Override
		public void init(T val) {
			// A null argument is replaced by the default that ValuesHelper finds for this
			// variable.
			if(val == null) val = (T) ValuesHelper.getDefaultValue(this);
			this.simple = val;
		}
		
		@Override
		public void init(T val, int length) {
			// A generic array cannot be created directly, so an Object array is cast. Each slot
			// then receives the same reference, for example three copies of one default for
			// init(null, 3).
			array = (T[]) new Object[length];
			if(val == null) val = (T) ValuesHelper.getDefaultValue(this);
			for(int i=0;i<array.length;i++) 
				array[i] = val;
		}
		
		@Override
		public void init(T val, int row, int col) {
			matrix = (T[][]) new Object[row][col];
			if(val == null) val = (T) ValuesHelper.getDefaultValue(this);
			for(int i=0;i<matrix.length;i++) {
				// The width is read from row 0, so all rows get the same number of columns, and
				// with zero rows nothing is filled.
				for(int j=0;j<matrix[0].length;j++) {
					matrix[i][j] = val;
				}
			}
		}
		
		@Override
		public int getNumOfColumns() {
			// The result is the array length for ARRAY and the row width for MATRIX, so init must
			// run first. For SIMPLE the result is 0.
			if(variableDimension.equals(EVariableDimension.ARRAY)) 
				return array.length;
			else if(variableDimension.equals(EVariableDimension.MATRIX))
				return matrix[0].length;
			return 0;
		}

		@Override
		public int getNumOfRows() {
			if(variableDimension.equals(EVariableDimension.MATRIX))
				return matrix.length;
			return 0;
		}
		
		/**
		 * A variable prints as its name, for example in lists.
		 */
		@Override
		public String toString() {
			return variableName;
		}

		@Override
		public EVariableType getVariableType() {
			return variableType;
		}

		@Override
		public EVariableDimension getVariableDimension() {
			return variableDimension;
		}

		@Override
		public String getVariableTypeString() {
			String variableTypeString = this.getVariableType().toString();
			// This appends sizes after the type name: an ARRAY of 5 DOUBLE gives DOUBLE[5], a 2 by
			// 3 INT MATRIX gives INT[2][3], and SIMPLE leaves the bare name.
			if(this.getVariableDimension().equals(EVariableDimension.ARRAY) || this.getVariableDimension().equals(EVariableDimension.MATRIX))
				variableTypeString+="[" + (this.variableDimension.equals(EVariableDimension.ARRAY) ? this.getNumOfColumns() : this.getNumOfRows()) + "]";
			if(this.getVariableDimension().equals(EVariableDimension.MATRIX))
				variableTypeString+="[" + this.getNumOfColumns() + "]";
			return variableTypeString;			
		}

		@Override
		public String getValueString() {
			return ValuesHelper.getValueString(this);
		}
		
	} 

}
