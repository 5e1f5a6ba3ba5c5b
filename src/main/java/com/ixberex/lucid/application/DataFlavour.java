/*
 * Builds one drag-and-drop DataFlavor for each of five core data types (feature, entity, state,
 * filter, item) and maps a byte type code to one of them. Each flavour field's initialiser loads
 * its class by name through loadClass and caches it in a package-private Class field. getFlavour
 * then only picks among the already built flavours.
 */
package com.ixberex.lucid.application;

import java.awt.datatransfer.DataFlavor;

/**
 * The DataFlavour class defines various types of data handled by Lucid.
 * <br><br><br>
 */
public class DataFlavour
{
	public DataFlavour()
	{
	}


	/**
	 * The ternary loads the class once, caches it, and reuses the cached value for both the
	 * representation class and the presentable name, which is the class's fully qualified name.
	 */
	public static final DataFlavor featureFlavour = new DataFlavor(DataFlavour.featureClass == null ? (DataFlavour.featureClass = loadClass("com.ixberex.lucid.core.CoreFeature")) : DataFlavour.featureClass, (DataFlavour.featureClass == null ? (DataFlavour.featureClass = loadClass("com.ixberex.lucid.core.CoreFeature")) : DataFlavour.featureClass).getName());

	public static final DataFlavor entityFlavour = new DataFlavor(DataFlavour.entityClass == null ? (DataFlavour.entityClass = loadClass("com.ixberex.lucid.core.CoreEntity")) : DataFlavour.entityClass, (DataFlavour.entityClass == null ? (DataFlavour.entityClass = loadClass("com.ixberex.lucid.core.CoreEntity")) : DataFlavour.entityClass).getName());

	public static final DataFlavor stateFlavour = new DataFlavor(DataFlavour.stateClass == null ? (DataFlavour.stateClass = loadClass("com.ixberex.lucid.core.CoreState")) : DataFlavour.stateClass, (DataFlavour.stateClass == null ? (DataFlavour.stateClass = loadClass("com.ixberex.lucid.core.CoreState")) : DataFlavour.stateClass).getName());

	public static final DataFlavor filterFlavour = new DataFlavor(DataFlavour.filterClass == null ? (DataFlavour.filterClass = loadClass("com.ixberex.lucid.core.CoreFilter")) : DataFlavour.filterClass, (DataFlavour.filterClass == null ? (DataFlavour.filterClass = loadClass("com.ixberex.lucid.core.CoreFilter")) : DataFlavour.filterClass).getName());

	public static final DataFlavor itemFlavour = new DataFlavor(DataFlavour.itemClass == null ? (DataFlavour.itemClass = loadClass("com.ixberex.lucid.core.CoreItem")) : DataFlavour.itemClass, (DataFlavour.itemClass == null ? (DataFlavour.itemClass = loadClass("com.ixberex.lucid.core.CoreItem")) : DataFlavour.itemClass).getName());


	/**
	 * Codes 1 to 4 give feature, state, entity and filter, in that order; any other value,
	 * including 0 or a negative byte, falls to itemFlavour. For example, getFlavour((byte)3)
	 * returns entityFlavour.
	 */
	public static DataFlavor getFlavour(byte type)
	{
		switch(type)
		{
			case 1  : return featureFlavour;
			case 2  : return stateFlavour;
			case 3  : return entityFlavour;
			case 4  : return filterFlavour;
			default : return itemFlavour;
		}
	}


	/**
	 * These cache fields have no initialisers, so the values stored in them while the flavour
	 * initialisers run are kept.
	 */
	static Class entityClass;
	static Class featureClass;
	static Class filterClass;
	static Class itemClass;
	static Class stateClass;


	/**
	 * Wraps the checked ClassNotFoundException in a NoClassDefFoundError that keeps it as the
	 * cause, so the call can be used inside a static field initialiser.
	 */
	static Class loadClass(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch(ClassNotFoundException e)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
