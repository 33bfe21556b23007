package ch.talberio.util;

/**
 * the <code>Switch</code> class represents the command line switches a
 * class can accept.
 */
 
class Switch
   {
    public static final String CVS_ID = "@(#) $Id: CommandLine.java,v 1.3 2003/10/24 14:35:04 jdoe Exp $";

 // instance variables

    String    m_id;                                         // id as in expression id= specified on commandline
    String    m_usage;                                      // usage text
    String [] m_argument;                                   // a switch can contain multiple entries
    boolean   m_required;                                   // indicates if switch is required for application

 // --------------------------------------------------------------------------
 /** 
  * constructor with argument.
  *
  * @param id             command line flag or command id.
  * @param argument       string with the argument of the switch if present.
  * @param usage          string indicating the use of/how-to/help .
  * @param required       boolean indicating if command line switch is required.
  */

    public Switch (String id, String argument, String usage, boolean required)
       {
        m_id        = id;
        m_usage     = usage;
        m_required  = required;
        // the single argument is wrapped in a one-element array, so both getters behave the same
        // for both constructors. A null argument is stored as that element.
        m_argument  = new String[1];
        m_argument[0] = argument;
       }

 // --------------------------------------------------------------------------
 /** 
  * constructor with multiple argument.
  *
  * @param id             command line flag or command id.
  * @param argument       an array of strings with the argument of the switch if present.
  * @param usage          string indicating the use of/how-to/help .
  * @param required       boolean indicating if command line switch is required.
  */

    public Switch (String id, String[] argument, String usage, boolean required)
       {
        m_id        = id;
        m_usage     = usage;
        m_required  = required;
        // the array is kept as given, so later changes by the caller show through getArguments and
        // toString.
        m_argument  = argument;
       }

 // --------------------------------------------------------------------------
 /**
  * get the id of this switch.
  *
  * @return              the id of this switch.
  */

    public String getId ()
       {
        return m_id;
       }

 // --------------------------------------------------------------------------
 /**
  * get the first argument of this switch.
  *
  * @return              the (first) argument of this switch.
  */

    public String getArgument ()
       {
        // a null array throws NullPointerException and an empty one throws
        // ArrayIndexOutOfBoundsException.
        return m_argument[0];
       }

 // --------------------------------------------------------------------------
 /**
  * get all arguments of this switch if any.
  *
  * @return              all arguments of this switch.
  */

    public String[] getArguments()
       {
        // returns the stored array itself.
        return m_argument;
       }

 // --------------------------------------------------------------------------
 /**
  * get the usage of this switch.
  *
  * @return              the usage of this switch.
  */

    public String getUsage ()
       {
        return m_usage;
       }

 // --------------------------------------------------------------------------
 /**
  * returns if this switch is required or not.
  *
  * @return              true if this switch has to appear on the command line
  */

    public boolean isRequired ()
       {
        return m_required;
       }

 // --------------------------------------------------------------------------
 /**
  * compare method.
  *
  * @return              true if o is a switch with the same (non-null) id as this.
  */

    public boolean equals (Object o)
       {
        if ( (o==null) || !(o instanceof Switch))
           return false;

        Switch that = (Switch) o;

        // equality uses only the id; usage, arguments and required are ignored. A switch with a
        // null id is not equal even to itself.
        if (m_id==null || that.m_id==null)  return false;
        if (!m_id.equals (that.m_id))       return false;

        return true;
       }

 // --------------------------------------------------------------------------
 /**
  * hash code method, consistent with equals.
  *
  * @return              the hash code of the id, 0 for a null id.
  */

    public int hashCode ()
       {
        return (m_id==null) ? 0 : m_id.hashCode();
       }

 // --------------------------------------------------------------------------
 /**
  * returns a string description of this switch.
  *
  * @return               string representation of this switch.
  */

    public String toString ()
       {
        String indent = new String("");
        String s = indent + "    id=\"" + m_id + "\" ";
        
        // a null array and an empty array both print as val=null. id "v", argument "x" and
        // required true give:     id="v" val="x" required="true"
        if (m_argument==null || m_argument.length==0)
           s += "val=null ";
        else if (m_argument.length==1) 
           s += "val=\"" + m_argument[0] + "\" ";
        else if (m_argument.length>1)
           {
            s += "val={\""+m_argument[0]+"\"";
            for (int i=1; i<m_argument.length; i++)
               s += ", \""+m_argument[i]+"\"";
            s += "} ";
           }
        s += "required=\"" + m_required + "\" ";

		return s;
       }
   }
