/*
 * Maps DOM trees onto plain objects by reflection and back into XML text, and offers path lookups
 * that read a node's text as a string, number or boolean with a default. fillObject pairs each
 * child element with a field named f_ plus the tag, converts the text by the field's type and
 * recurses for other types. fillObjects applies it to every child of a list node, and the map
 * helpers apply it to one node keyed by its name. genXML walks the same f_ fields the other way
 * and escapes strings through XmlTranscoding. All traversal goes through getNextSibling, and text
 * is read through getTextContent, which gathers it from all descendants.
 */
package com.autonavi.cvc.lib.tservice2;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class XmlHelper {

	/**
	 * Return codes of fillObject and fillObjects; only ERR_OK counts as success for the callers in
	 * this class.
	 */
	public final static int ERR_OK = 0;
	public final static int ERR_NULL = 10;
	public final static int ERR_ACCESS_DENY = 20;
	
	
	
	
	/**
	 * Builds one clsOfObj instance per child of node with its no-argument constructor and adds it
	 * to lst when fillObject reports ERR_OK. A child whose instance cannot be created, or whose
	 * fill throws, is skipped. Text nodes such as whitespace between elements have no children, so
	 * fillObject returns ERR_OK for them too, and each adds an instance left at its constructor
	 * defaults.
	 */
	public static int fillObjects(Node node, List lst, Class clsOfObj) {
		if (node == null || lst == null || clsOfObj == null)
			return ERR_NULL;

		for (Node n = node.getFirstChild(); n != null; n = getNextSibling(n)) {

			try {
				Object o = clsOfObj.newInstance();

				if (XmlHelper.fillObject(n, o) == XmlHelper.ERR_OK) {
					lst.add(o);
				}
			} catch (Exception e) {
				continue;
			}
		
		}

		return ERR_OK;
	}

	// Each child element <name> is stored into the declared field "f_name" of obj.
	public static int fillObject(Node node, Object obj) {
		// Returns ERR_NULL before touching anything. Otherwise it returns ERR_OK even when no
		// field matched, while ERR_ACCESS_DENY stops the loop with earlier fields already set.
		if (obj == null || node == null)
			return ERR_NULL;

		Class cls = obj.getClass();

		for (Node n = node.getFirstChild(); n != null; n = getNextSibling(n)) {

			// Joins the text of every descendant in order without trimming, so <a>1<b>2</b></a>
			// yields "12".
			String nodeVal = getTextContent(n);

			Field fd = null;
			try {
				// getDeclaredField sees only fields declared on the runtime class itself, not
				// inherited ones; a tag with no matching field is skipped.
				fd = cls.getDeclaredField("f_" + n.getNodeName());
			} catch (SecurityException e) {
				 
				return ERR_ACCESS_DENY;
			} catch (NoSuchFieldException e) {
				continue;
			}
			
			if (fd == null)
				continue;

			Class fdcls = fd.getType();
			if (fdcls.equals(java.lang.String.class)) {
				try {
					fd.set(obj, nodeVal);
				} catch (Exception e) {

				}
			} else if (fdcls.equals(java.lang.Integer.class)
					|| fdcls.equals(java.lang.Integer.TYPE)) {
				try {
					// In each branch a failed conversion or set is swallowed and the field keeps
					// its earlier value. For example, " 12" with a leading space makes
					// Integer.valueOf throw, so a fresh int field stays 0.
					fd.set(obj, Integer.valueOf(nodeVal));
				} catch (Exception e) {

				}
			} else if (fdcls.equals(java.lang.Long.class)
					|| fdcls.equals(java.lang.Long.TYPE)) {
				try {
					fd.set(obj, Long.valueOf(nodeVal));
				} catch (Exception e) {
				 
				}

			} else if (fdcls.equals(java.lang.Double.class)
					|| fdcls.equals(java.lang.Double.TYPE)) {
				try {
					fd.set(obj, Double.valueOf(nodeVal));
				} catch (Exception e) {

				}
			} else if (fdcls.equals(java.lang.Float.class)
					|| fdcls.equals(java.lang.Float.TYPE)) {
				try {
					fd.set(obj, Float.valueOf(nodeVal));
				} catch (Exception e) {

				}
			} else if (fdcls.equals(java.lang.Boolean.class)
					|| fdcls.equals(java.lang.Boolean.TYPE)) {
			
				try {
					// Boolean.valueOf never throws: any text other than "true", in any letter
					// case, gives false.
					fd.set(obj, Boolean.valueOf(nodeVal));
				} catch (Exception e) {

				}

			} else if (fdcls.equals(java.lang.Short.class)
					|| fdcls.equals(java.lang.Short.TYPE)) {
				try {
					fd.set(obj, Short.valueOf(nodeVal));
				} catch (Exception e) {

				}
			} else {
				
				try {
					// Any other field type is treated as a nested object. It needs a no-argument
					// constructor, is filled from this child's own children, and is assigned only
					// on ERR_OK.
					Object o = fdcls.newInstance();
					if (XmlHelper.fillObject(n, o) == XmlHelper.ERR_OK) {
						fd.set(obj, o);
					}
				} catch (Exception e) {
				 }
			}
		}
		return ERR_OK;
	}
	
	/**
	 * Writes one line-ended element per declared field named f_*, using the name without the
	 * prefix as the tag. A null string is written as an empty element. Returns false only when a
	 * nested object fails.
	 */
	public static boolean genXML(Object obj, StringBuilder out)
	{
		// Only fields declared on the runtime class are written, in whatever order
		// getDeclaredFields returns them.
		Field fds[] = obj.getClass().getDeclaredFields();
		
		for(Field fd : fds)
		{
			// Lets private f_ fields be read.
			fd.setAccessible(true);
			Class fdcls=fd.getType();
			
			if(fd.getName().startsWith("f_")){
				String tag = fd.getName().substring(2);
				if (fdcls.equals(java.lang.String.class)) {
					try {
						String val = (String) fd.get(obj);
						out.append( String.format( "<%s>%s</%s>\n", tag, val == null ? "" : XmlTranscoding(val),tag));
					} catch (Exception e) {
 
					}
				} else if (fdcls.equals(java.lang.Integer.class)
						|| fdcls.equals(java.lang.Integer.TYPE)) {
					try {
						out.append( String.format( "<%s>%d</%s>\n", tag, fd.get(obj),tag));
					} catch (Exception e) {
 
					}
				} else if (fdcls.equals(java.lang.Long.class)
						|| fdcls.equals(java.lang.Long.TYPE)) {
					try {
						out.append( String.format( "<%s>%d</%s>\n", tag, fd.get(obj),tag));
					} catch (Exception e) {
						 
					}
					
				} else if (fdcls.equals(java.lang.Double.class)
						|| fdcls.equals(java.lang.Double.TYPE)) {
					try {
						// %f prints six decimals, so 1.5 becomes 1.500000; the same holds for
						// floats.
						out.append( String.format( "<%s>%f</%s>\n", tag, fd.get(obj),tag));
					} catch (Exception e) {
 
					}
				} else if (fdcls.equals(java.lang.Float.class)
						|| fdcls.equals(java.lang.Float.TYPE)) {
					try {
						out.append( String.format( "<%s>%f</%s>\n", tag, fd.get(obj),tag));
					} catch (Exception e) {
						 
					}
				} else if (fdcls.equals(java.lang.Boolean.class)
						|| fdcls.equals(java.lang.Boolean.TYPE)) {
				
					try {
						out.append( String.format( "<%s>%b</%s>\n", tag, fd.get(obj),tag));
					} catch (Exception e) {
 
					}
					
				} else if (fdcls.equals(java.lang.Short.class)
						|| fdcls.equals(java.lang.Short.TYPE)) {
					try {
						out.append( String.format( "<%s>%d</%s>\n", tag, fd.get(obj),tag));
					} catch (Exception e) {
 
					}
				} else {
					try {
						out.append( String.format( "<%s>\n",tag));
						// A null nested field makes the recursive call throw on getClass. The
						// exception is caught below, so false comes back with the opening tag
						// already appended to out.
						if (!genXML(fd.get(obj),out))
							return false;
						out.append( String.format( "</%s>\n",tag));							
					} catch (Exception e) {
						 e.printStackTrace();
						 return false;
					}
				}
				
			}

			
		}
		
		return true;
	}

	/**
	 * Text and CDATA nodes give their data, since CDATASection extends Text. Elements contribute
	 * only through their descendants, and comments add nothing.
	 */
	public static String getTextContent(Node node) {

		String rst = "";
 		if(node instanceof Text)
 		{
 			rst = ((Text)node).getData();
 		}
 		
 		for(Node n = node.getFirstChild(); n != null; n = getNextSibling(n))
 		{
 		  rst += getTextContent(n);
 		}

		return rst;
	}

	public static int getTextContent(Node node,int defValue)
 	{
 		int val = defValue;
 		try
 		{
 			// Empty or non-numeric text, including text with surrounding whitespace, yields
 			// defValue.
 			val = Integer.parseInt(getTextContent(node));
 		}
 		catch(Exception e)
 		{
 			 
 		}
 		    		
 		return val;
 	}

	public static String getTextContent(Node parent, String path) {

		Node n = getFirstNode(parent, path);
		// A missing path gives the empty string, the same result as a node with no text.
		if (n == null)
			return "";
		return getTextContent(n);
	}
	
	public static boolean getTextContent(Node parent, String path,boolean defValue) {

		Node n = getFirstNode(parent, path);
		if (n == null)
			return defValue;
		String txt = getTextContent(n);
		// Returns the opposite of defValue only when the text spells that opposite, ignoring case.
		// With defValue false, "TRUE" gives true, while "yes" or "1" give false; with defValue
		// true, only "false" flips the result.
		return txt.equalsIgnoreCase(""+ !defValue)?!defValue:defValue ;
	}
		
	public static long getTextContent(Node parent, String path,long defValue) {
		
		Node n = getFirstNode(parent, path);
		if (n == null)
			return defValue;
		long val = defValue;
		try
 		{
			val = Long.parseLong(getTextContent(n));
 		}
 		catch(Exception e)
 		{
 			 
 		}
 		return val;
	}

	public static int getTextContent(Node parent, String path,int defValue) {
		
		Node n = getFirstNode(parent, path);
		if (n == null)
			return defValue;
		
		int val = defValue;
		try
 		{
			val = Integer.parseInt(getTextContent(n));
 		}
 		catch(Exception e)
 		{
 			 
 		}
 		return val;
	}

	public static double getTextContent(Node parent, String path, double defValue) {

		Node n = getFirstNode(parent, path);
		if (n == null)
			return defValue;

		double val = defValue;
		try
 		{
			val = Double.parseDouble(getTextContent(n));
 		}
 		catch(Exception e)
 		{
 			 
 		}
 		 	
		return val;
	}

	public static Node getFirstNode(Node parent, String path) {
		// Backslashes count as separators too, so a\b equals a/b. Each segment picks the first
		// child with exactly that name, one level down. A leading or doubled slash makes an empty
		// segment that matches nothing, so "/a" returns null.
		String[] secs = path.replace('\\', '/').split("/");

		Node nodeCur = parent;
		for (String tag : secs) {

			Node nodeNext = nodeCur.getFirstChild();
			while (nodeNext != null) {
				if (nodeNext.getNodeName().equals(tag))
					break;
				nodeNext = getNextSibling(nodeNext);
			}

			if (nodeNext == null) {
				nodeCur = null;
				break;
			}
			nodeCur = nodeNext;

		}
		return nodeCur;
	}

	public static String XmlTranscoding(String s)
 	{	 	
		// & must go first. Done later, it would re-escape entities already produced, turning "<"
		// into "&amp;lt;".
		return s.replaceAll("&", "&amp;")
	                  .replaceAll("<", "&lt;")
	                  .replaceAll(">", "&gt;")
	                  .replaceAll("'", "&apos;")
	                  .replaceAll("\"", "&quot;");
 	} 
	
	public static Node getNextSibling(Node node)
	{
		Node r = null;
		try{
		  // Any exception from the DOM ends iteration by returning null, which every loop here
		  // treats as the last sibling.
		  r = node.getNextSibling();
		}catch(Exception e)
		{
			
		}
		return r;
	}


	public static String getAttribute(Node node,String attributeName)
	{		
		if(node != null)
		{
			// Non-element nodes return null here, so they, a null node and a missing attribute all
			// give the empty string.
			final NamedNodeMap maps = node.getAttributes();
			if(maps !=null)
			{
				final Node attrNode = maps.getNamedItem(attributeName);
				if(attrNode!=null)
					return attrNode.getNodeValue();
			}
		}
	
		return "";
	}
	
	public static TreeMap<String, Object> getTreeMap(TreeMap<String, Object> tMap, Node n,Object value){
		
		String key = n.getNodeName();
		// value is filled in place before the check, so on failure it may be partly set yet not
		// stored. The key is the node name, so a later node with the same name replaces the
		// earlier entry.
		if (fillObject(n, value) == ERR_OK) {			 
			tMap.put(key, value);
		}
		
		return tMap;
	}
	
 	/**
 	 * Works like getTreeMap but stores into a HashMap and returns nothing.
 	 */
 	public static void getHashMap(HashMap hMap, Node n,Object value){
		
		String key = n.getNodeName();
		if (fillObject(n, value) == ERR_OK) {			 
			hMap.put(key, value);
		}
 	}
}
