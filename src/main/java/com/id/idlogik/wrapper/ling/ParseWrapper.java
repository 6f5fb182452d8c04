package com.id.idlogik.wrapper.ling;

import com.id.idlogik.app.IDLOGIK;
import com.id.idlogik.app.IDLOGIKClientInterface;
import com.id.idlogik.app.IDLOGIKUtils;
import com.id.idlogik.app.ResultItem;
import com.id.idlogik.app.Task;
import com.id.shared.Log4jUtils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Diese Klasse implementiert den Wrapper für den Dienst ling.Parse.
 */
public class ParseWrapper {

    /**
     * The class is only a holder for static methods.
     */
    @SuppressWarnings("unused")
    private ParseWrapper() {
    }

    /**
     * Used when the host or port system property is not set.
     */
    private static final String DEFAULT_HOST = "203.0.113.10";
    private static final int DEFAULT_PORT = 7071;

    /**
     * Result items that start with this prefix carry one sentence, which follows the prefix.
     */
    protected static final String SENTENCE_PREFIX = "0|SENTENCE|CONTENT|";

    private static final String[] PARAMETER_NAME_ARRAY = new String[] {
        "USE_NORMALIZER", "USE_PRE_PARSER", "USE_PARSER", "USE_SHORTCUT_EXPANDER", 
        "USE_COMPLETION", "USE_CORRECTION", "USE_INDEXER" };
    /**
     * Alle unterstützen Parameternamen. The list is backed by the array above and has a fixed
     * size. In the default mode of main these names are read from system properties.
     */
    public static final List<String> PARAMETER_NAMES = Arrays.asList(PARAMETER_NAME_ARRAY);

    private static final Logger logger = Logger.getLogger(ParseWrapper.class);

    /**
     * Identifier des ling.Parse Dienstes.
     */
    public static final String PARSE_SERVICE = "ling.Parse";

    /**
     * Both are created lazily and shared by all callers. Changes to them persist for every later
     * call.
     */
    protected static Properties preparserProperties = null;
    protected static Properties variantProperties = null;

    /**
     * Fuehrt einen Aufruf des ling.Parse-Dienstes durch und liefert ein entsprechendes Resultat-Objekt.
     * 
     * @param client
     *        IDLOGIK-Client
     * @param searchText
     *        der zu parsende Text
     * @param variantCount
     *        maximale Anzahl von Varianten
     * @param filter
     *        Parameter für den IDLOGIK-Dienst ling.Parse.
     * @return das Resultat-Objekt
     */
    public static Task parseService(final String searchText, final int variantCount, Properties filter,
            IDLOGIK client) {
        // Exceptions, including a null filter or client, are only logged. Callers must check the
        // task's status.
        Task task = new Task(PARSE_SERVICE);
        try {
            Properties parameters = task.getParameter();
            filter.stringPropertyNames().forEach(name -> parameters.setProperty(name, filter.getProperty(name)));
            parameters.put("SEARCHTEXT", searchText);
            parameters.put("MAX_VARIANT_COUNT", Integer.toString(variantCount));
            client.call(task);
        } catch(Exception e) {
            logger.error("Fehler in parseService()", e);
        }
        return task;
    }

    /**
     * Fuehrt über den IDLOGIK-Dienst ling.Parse ein Preparsing des uebergebenen Textes durch und liefert das
     * Resultat.
     * 
     * @param client
     *        IDLOGIK-Client
     * @param searchText
     *        der zu parsende Text
     * @param variantCount
     *        maximale Anzahl von Varianten (Satzkandidaten)
     * @return eine Menge von im Text gefundenen Sätzen.
     */
    public static Set<String> preparse(final String searchText, final int variantCount, final IDLOGIK client) {
        
        Properties props;
        // A positive variantCount selects the variant properties. Otherwise the plain preparser
        // properties are used.
        if (variantCount > 0) {
            props = getVariantProperties();
        } else {
            props = getPreparserProperties();
        }
        Task task = parseService(searchText, variantCount, props, client);
        
        int status = task.getStatus();
        // Status 2003 leads to one retry with USE_PARSER=2 and a variant count of 0.
        if (status == 2003) {
            logger.warn("Server unterstützt USE_PARSER=0 noch nicht. Mit USE_PARSER=2 versuchen...");
            // This changes the shared preparser properties, so every later preparse call uses
            // USE_PARSER=2 as well.
            preparserProperties.put("USE_PARSER", "2");
            task = parseService(searchText, 0, preparserProperties, client);
            status = task.getStatus();
        }
        
        // Any other non-zero status, or a task without result items, gives null instead of an
        // empty set.
        if (status != 0) {
            return null;
        }
        
        List<ResultItem> items = task.getResultItems();
        if (items == null) {
            return null;
        }
        // Keeps the server's order and drops repeated sentences.
        final Set<String> sentences = new LinkedHashSet<String>();
        for (ResultItem item : items) {
            final String s = item.getValueString();
            if ((s != null) && (s.startsWith(SENTENCE_PREFIX))) {
                final String sentence = s.substring(SENTENCE_PREFIX.length());
                sentences.add(sentence);
            }
        }
        return sentences;
    }

    /**
     * Startet das Programm. Erwartet als Parameter einen oder mehrere Texte, die über den IDLOGIK-Dienst ling.Parse uminterpretiert
     * werden sollen.
     * 
     * @param args
     *        Ein oder mehrere zu übersetzende Texte.
     */
    public static void main(final String[] args) {

        Log4jUtils.configure();
                
        if (args.length == 0) {
            System.err.println("Usage: java " + ParseWrapper.class.getName() + 
                    " [-Dhost=<ServerIP>] [-Dport=<ServerPort>]"
                    + " [-Dpreparse=true|-Dvariants=true|-DpreparseRaw=true]"
                    + " [-D<IDLOGIK_PARAM>=<VALUE>]... <TEXT>...");
            System.exit(1);
        }
        String host = System.getProperty("host", DEFAULT_HOST);
        // Integer.getInteger falls back to the default when the property is missing or not a
        // number.
        int port = Integer.getInteger("port", DEFAULT_PORT);
        IDLOGIKClientInterface client = IDLOGIKUtils.getClient(host, port, null);
        // The mode properties are checked in this order, and the first one set to true wins.
        if (Boolean.getBoolean("preparse")) {
            for (String s : args) {
                System.out.println("preparse(" + getPreparserProperties() + "\"" + s + "\"):");
                Set<String> sentences = preparse(s, 0, client);
                if (sentences == null) {
                    logger.error("Keine Sätze für \"" + s + "\"");
                    continue;
                }
                int i = 0;
                for (String sentence : sentences) {
                    System.out.println("<sentence nr=\"" + (++i) + "\">" + sentence + "</sentence>");
                }
            }
        } else if (Boolean.getBoolean("variants")) {
            for (String s : args) {
                System.out.println(s);
                Set<String> sentences = preparse(s, 10, client);
                if (sentences == null) {
                    logger.error("Keine Sätze für \"" + s + "\"");
                    continue;
                }
                int i = 0;
                for (String sentence : sentences) {
                    System.out.println("<variant nr=\"" + (++i) + "\">" + sentence + "</variant>");
                }
            }
        } else if (Boolean.getBoolean("preparseRaw")) {
            Properties props = getPreparserProperties();
            for (String s : args) {
                System.out.println(s);
                Task task = parseService(s, 0, props, client);
                if (task != null) {
                    IDLOGIKUtils.logTask(task);
                }
            }
        } else {
            
            // In this mode, system properties override only the names in PARAMETER_NAMES.
            Properties props = getDefaultParserProperties();

            // Properties, die Name, die sich mit dem von ParseWrapper unterstuetzten
            // IDLOGIK-Diensteparametern-Namen decken, mit prioritaet behandeln
            for (String parameterName : PARAMETER_NAMES) {
                String val = System.getProperty(parameterName);
                if (val != null) {
                    props.put(parameterName, val);
                }
            }

            for (String s : args) {
                System.out.println(s);
                Task task = parseService(s, 0, props, client);
                if (task != null) {
                    IDLOGIKUtils.logTask(task);
                }
            }
        }
    }

    /**
     * Liefert übliche Properties für den ling.Parse-Dienst mit dem man i.a. einen Preparsing durchführen kann.
     * 
     * @return Properties update mit den Parametern für den ling.Parse-Dienst die für ein Preparsing
     *         notwendig sind.
     */
    public static Properties getPreparserProperties() {
        if (preparserProperties == null) {
            preparserProperties = new Properties();
            preparserProperties.put("LANG_IDX", Integer.toString(0));
            preparserProperties.put("USE_PARSER", "0");
            preparserProperties.put("USE_PRE_PARSER", "1");
            preparserProperties.put("USE_NORMALIZER", "0");
            preparserProperties.put("USE_WORD_IDENTIFICATOR", "1");
            preparserProperties.put("USE_SHORTCUT_EXPANDER", "1");
            preparserProperties.put("USE_STOPWORD_REMOVER", "0");
            preparserProperties.put("USE_NUMBER_DETECTION", "1");
            preparserProperties.put("USE_ORDINAL_VARIATIONS", "0");
            preparserProperties.put("USE_SEGMENTIZER", "1");
            preparserProperties.put("USE_ALTERNATIVE_FINDER", "1");
            preparserProperties.put("USE_COMPLETION", "0");
            preparserProperties.put("USE_CORRECTION", "0");
            preparserProperties.put("USE_NUMBER_VARIATIONS", "0");
        }
        return preparserProperties;
    }

    /**
     * Liefert Properties für den Aufruf vom ling.Parse-Dienst zur Generierung von Textvarianten.
     * 
     * @return Properties upadted mit allen notwendigen Parametern, die man benötigt um beim Aufruf des
     *         ling.Parse-Dienstes Varianten des übergebenen Textes zu erzeugen.
     */
    public static Properties getVariantProperties() {
        if (variantProperties == null) {
            // Values read through getProperty fall back to the preparser properties. Keys set here
            // take precedence over them.
            variantProperties = new Properties(getPreparserProperties());
            variantProperties.put("USE_ALTERNATIVE_FINDER", "1");
            variantProperties.put("USE_COMPLETION", "0");
        }
        return variantProperties;
    }

    /**
     * Liefert die Default-Properties für den ling.Parse-Dienst. Hiermit wird der Text als Anfrage an den
     * Suchindex interpretiert. Achtung! Die Dienste Preparser und Indexer werden <b>nicht</b> verwendet.
     * 
     * @return Properties die als Default zum parsen eines Textes verwendet werden können um heraus zu
     *         finden, was der grammatikalische Server (ling.Parse-Dienst) im Text erkannt hat (Wörter,
     *         Thesual-Sätze, Grammatik etc.).
     */
    public static Properties getDefaultParserProperties() {
        // A new instance is returned on every call, so callers may change it, as main does.
        Properties props = new Properties();
		props.setProperty("USE_PARSER", "3");
		props.setProperty("USE_NORMALIZER", "0");
		props.setProperty("USE_PRE_PARSER", "0");
		props.setProperty("USE_INDEXER", "0");
        return props;
    }
}
