package ch.talberio.util;

import java.util.Vector;

/**
 * Registered switches and the parsed command line are kept apart, so usage() only ever lists what
 * was registered and the getters only see what was parsed or set.
 */
public class CommandLine
/**
 * A simple class for handling command line arguments. 
 * 
 * Every command line switch may have an additional
 * argument and additional documentation written to the
 * command line usage string.
 *
 * A switch is allowed to start with a '-' character and 
 * to be followed by a list of arguments. In order to be able
 * to handle arguments not belonging to a specific switch
 * the empty string is often used as a switch. This allows
 * specifying switches with list of elements, e.g.
 * 
 * files that shall be treated in a command line tool:
 *    prompt> TexMaker -out d:/tmp/bbb.tex -cfg tex.cfg f1.xml f2.xml f3.xml
 *
 * will be handled as follows:
 *    -out ==> d:/tmp/bbb.tex
 *    -cfg ==> tex.cfg
 *       "" ==> { f1.xml, f2.xml, f3.xml }
 *
 * For a given command line, the parse() method checks if the
 * specified switched match the registered switches and parses
 * the given command line appropriate. After that, the 
 * 
 *     boolean isSet(String name)
 *     String getValue(String name)
 *     String[] getValues(String name)
 *
 * methods may be called in order to check, if a specific
 * switch was set on the command line and in order to obtain
 * the attached switch values.
 * 
 * See the CommandLine.main() method for an example of registering
 * switches and setting up command lines.
 */
{
    public final static String CVS_ID = "@(#) $Id: CommandLine.java,v 1.3 2003/10/24 14:35:04 jdoe Exp $";
    
    //----------------------------------------------------------
    // private and protected definitions
    //----------------------------------------------------------
    // constants
    private static final String USAGE_BEGIN   = "usage:\n";
    private static final String USAGE_PARAM   = "\n\nparameters:\n";
    private static final String USAGE_INSET   = "    ";
    private static final String USAGE_SPACE   = "                              ";
    private static final int    USAGE_MAXLEN  = 80;

    // special switches and arguments
    public static final String SPECIAL_HELP      = "-help";
    public static final String SPECIAL_VERSION   = "-version";
    /**
     * Id under which bare arguments, those not starting with '-', are registered and stored.
     */
    public static final String SPECIAL_NOSWITCH  = "";

    // package members
    String m_id;
    /**
     * Registered switches, in registration order; usage() prints them in this order.
     */
    Vector m_args;
    /**
     * Parsed or set values. parse() appends to this and never clears it, so a second parse() call
     * adds to the entries of the first.
     */
    Vector m_line;

    
    //----------------------------------------------------------
    // constructors
    //----------------------------------------------------------

    void init(String id) {
        // A null id is stored as the empty string.
        if (id != null)
            m_id = new String(id);
        else
            m_id = new String("");
        m_args = new Vector();
        m_line = new Vector();
    }

    public CommandLine() {
        init("");
    }

    public CommandLine(String id) {
        init(id);
    }

    /**
     * o must not be null, since o.getClass() would throw a NullPointerException. setId(Object)
     * instead maps null to "null".
     */
    public CommandLine(Object o) {
        init(o.getClass().getName());
    }

    //----------------------------------------------------------
    // public methods
    //----------------------------------------------------------

    public String toString() {
        String ret = new String("registered switches: \n");
        if (m_args != null) {
            for (int i = 0; i < m_args.size(); ++i) {
                ret += ((Switch)m_args.elementAt(i)).toString();
                ret += "\n";
            }
        }

        ret += "\nparsed switches: \n";
        if (m_line != null) {
            for (int i = 0; i < m_line.size(); ++i) {
                ret += ((Switch)m_line.elementAt(i)).toString();
                ret += "\n";
            }
        }

        ret += "\n";
        return ret;
    }
    
    public void setId(String id) {
        if (id != null)
            m_id = new String(id);
        else
            m_id = new String("");
    }

    public void setId(Object o) {
        if (o != null)
            m_id = o.getClass().getName();
        else
            m_id = "null";
    }

    /**
     * An entry that indexOf() matches is replaced in place, so re-registering keeps its position
     * in the usage text.
     */
    public void register(String name, String args, String doc, boolean required) {
        Switch s = new Switch(name, args, doc, required);
        int ix = m_args.indexOf(s);
        if (ix < 0)
            m_args.addElement(s);
        else
            m_args.setElementAt(s, ix);
    }

    public String usage() {
        String ret, line;
        int maxNameLen = 0, maxArgsLen = 0;
        int lastLineLen = 0;
        Switch curArg;

        // build command line sketch. 
        ret = new String(USAGE_BEGIN + USAGE_INSET + m_id + " ");
        for (int i = 0; i < m_args.size(); ++i) {
            curArg = (Switch) m_args.elementAt(i);
            maxNameLen = Math.max(curArg.getId().length(), maxNameLen);
            maxArgsLen = Math.max(curArg.getArgument().length(), maxArgsLen);

            // Wraps before this switch would reach USAGE_MAXLEN. The current line length is
            // ret.length() - lastLineLen, and 3 covers the brackets and the separating space.
            if (ret.length() - lastLineLen 
                    + curArg.getId().length() + curArg.getArgument().length() + 3 >= USAGE_MAXLEN) 
            {
                ret += "\n";
                lastLineLen = ret.length();
                ret += USAGE_INSET + USAGE_INSET;
            }
            
            // Optional switches are bracketed; required ones get a space in place of the bracket.
            if (!curArg.isRequired())
                ret += "[";
            else
                ret += " ";
            ret += curArg.getId();
            // No separator for the bare argument switch, so it prints as just its argument, e.g.
            // "file ...".
            if (!curArg.getId().equals("") 
                    && !curArg.getArgument().equals("")) 
                ret += " ";
            ret += curArg.getArgument();
            if (!curArg.isRequired())
                ret += "]";
        }

        // generate list of switches and their descriptions
        ret += USAGE_PARAM;
        for (int i = 0; i < m_args.size(); ++i) {
            curArg = (Switch) m_args.elementAt(i);
            line = USAGE_INSET;
            // Pads with USAGE_SPACE and cuts to one column past the longest name. With "-cfg" as
            // longest, maxNameLen is 4 and "-v" becomes "-v   ".
            line += (curArg.getId() + USAGE_SPACE).substring(0, maxNameLen + 1); 
            line += (curArg.getArgument() + USAGE_SPACE).substring(0, maxArgsLen + 1); 
            line += curArg.getUsage();
            ret += line + "\n";
        }

        return ret;
    }

    public boolean parse(String[] cmdLine) {
        return parse(cmdLine, true);
    }
    
    public boolean parse(String[] cmdLine, boolean checkRequired) {
        boolean ok = true;
        int ix, i;
        Switch curArg;
        boolean selfdocu = false;

        // first, parse command line and check if only known arguments are specified
        i = 0;
        // Parsing stops at the first error; the remaining tokens are not examined.
        while (ok && i < cmdLine.length) {
            if (cmdLine[i].startsWith("-")) {    // try to handle switch processing
                ix = m_args.indexOf(new Switch(cmdLine[i], "", "", false));
                if (ix < 0) {
                    System.err.print("CommandLine.parse() error: unkown " +
                                     "switch '");
                    System.err.println(cmdLine[i] + "', check usage...\n");
                    ok = false;
                } else {
                    curArg = (Switch) m_args.elementAt(ix);
                    // These only count if registered, since unregistered switches fail above. They
                    // suppress the mandatory switch check below.
                    if (cmdLine[i].equals(CommandLine.SPECIAL_HELP) || 
                        cmdLine[i].equals(CommandLine.SPECIAL_VERSION))
                        selfdocu = true;
                    // A switch registered with an argument always takes the next token as its
                    // value, even when that token starts with '-'.
                    if (!curArg.getArgument().equals("")) {
                        if (i + 1 < cmdLine.length) {
                            m_line.addElement(new Switch(cmdLine[i], cmdLine[i + 1], "", false));
                            ++i;
                        } else {
                            System.err.print("CommandLine.parse() error: ");
                            System.err.println("missing argument for switch '" + cmdLine[i] + "'...");
                            ok = false;
                        }
                    } else {
                        m_line.addElement(new Switch(cmdLine[i], "", "", false));
                    }
                }
            } else {    // try to handle argument processing without switch
                // Collects consecutive bare tokens up to the next switch. The current token never
                // starts with '-', so at least one token is collected.
                if (m_args.indexOf(new Switch("", "", "", false)) >= 0) {
                    boolean endFound = false;
                    Vector vArgs = new Vector();
                    int k = i;
                    while (!endFound && k < cmdLine.length) {
                        if (!cmdLine[k].startsWith("-"))
                            vArgs.addElement(cmdLine[k]);
                        else
                            endFound = true;
                        ++k;
                    }
                    String[] args = (String[]) vArgs.toArray(new String[0]);
                    if (args.length > 0)
                        m_line.addElement(new Switch("", args, "", false));
                    // Example: with i = 4 and three files collected, i becomes 6 and the ++i below
                    // moves to 7.
                    i += args.length - 1;    // the ++i below steps past the last collected argument
                } else
                    ok = false;
            }
            ++i;
        }

        // check if mandatory switches have been set        
        if (checkRequired && ok && !selfdocu) {
            for (i = 0; ok && i < m_args.size(); ++i) {
                curArg = (Switch) m_args.elementAt(i);
                // A required switch counts as present if any parsed entry matches it.
                if (curArg.isRequired() && m_line.indexOf(curArg) < 0) {
                    System.err.print("CommandLine.parse() error: switch '" + curArg.getId() + "' ");
                    System.err.println("is mandatory, check usage\n");
                    ok = false;
                }
            }
        }

        return ok;
    }

    public boolean isSet(String name) {
        // Looks for a name match with a probe entry that carries no value.
        return m_line.contains(new Switch(name, "", "", false));
    }

    /**
     * Replaces the earliest matching entry or appends. This lets callers fill in values after
     * parse(), which isSet() and getValue() then report.
     */
    public void setValue(String name, String value) {
        Switch s = new Switch(name, value, null, false);
        int ix = m_line.indexOf(s);
        if (ix >= 0)
            m_line.setElementAt(s, ix);
        else
            m_line.addElement(s);
    }

    public void setValues(String name, String[] values) {
        Switch s = new Switch(name, values, null, false);
        int ix = m_line.indexOf(s);
        if (ix >= 0)
            m_line.setElementAt(s, ix);
        else
            m_line.addElement(s);
    }

    /**
     * Returns null when the switch was neither parsed nor set. A repeated switch returns its first
     * occurrence, because indexOf() finds the earliest entry.
     */
    public String getValue(String name) {
        int ix = m_line.indexOf(new Switch(name, "", "", false));
        if (ix < 0)
            return null;
        Switch s = (Switch) m_line.elementAt(ix);
        return s.getArgument();
    }

    public String[] getValues(String name) {
        int ix = m_line.indexOf(new Switch(name, "", "", false));
        if (ix < 0)
            return null;
        Switch s = (Switch) m_line.elementAt(ix);
        return s.getArguments();
    }

    
    //----------------------------------------------------------
    // test cases
    //----------------------------------------------------------
    
    public static void main(String[] args) {
        CommandLine cl = new CommandLine();
        cl.setId(cl);

        cl.register("-v", "", "verbose mode", false);
        cl.register("-?", "", "shows usage", false);
        cl.register("-out", "file", "output file", false);
        cl.register("-cfg", "file", "configuration file", true);
        cl.register("", "file ...", "input file(s)", true);

        System.out.println("--- usage -------------------------------------");
        System.out.println(cl.usage());
        System.out.println("--- parse result ------------------------------");
        System.out.println(cl.parse(args));
        System.out.println("--- found switches... -------------------------");
        System.out.println(cl);
        System.out.println("--- individuals... ----------------------------");
        System.out.println("  -v isSet()=" + cl.isSet("-v") + " getValue(): " + cl.getValue("-v"));
        System.out.println("  -? isSet()=" + cl.isSet("-?") + " getValue(): " + cl.getValue("-?"));
        System.out.println("-out isSet()=" + cl.isSet("-out") + " getValue(): " + cl.getValue("-out"));
        System.out.println("-cfg isSet()=" + cl.isSet("-cfg") + " getValue(): " + cl.getValue("-cfg"));
        System.out.println("     isSet()=" + cl.isSet("") + " getValue(): " + cl.getValue(""));
        System.out.println("--- done --------------------------------------");
    }
}
