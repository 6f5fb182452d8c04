/*
 * Parses a Java source file's lines into its package, imports, type name, superclass, implemented
 * types and an abstract flag, and answers questions about the type hierarchy and the text across
 * files. The constructor turns the lines into space-separated tokens and then runs parse, which
 * fills the fields and the comment-free text that the getters and queries read. Type names are
 * qualified through getFullClassName, which asks the lookUp function for other parsed files.
 * hasSuperclass, implementsInterface and contains recurse into the superclass's file whenever
 * lookUp returns one, so their results depend on which files lookUp knows.
 */
package com.id.idlogik.validation.javaparsing;

import com.id.shared.app.util.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Wrapper für Java-Quelldateien. Übernimmt die Dateiinhalte-bezogenen Operationen wie zum Beispiel
 * das Parsen der Datei.
 */
public class JavaSourceFileImpl implements JavaSourceFile {
    /**
     * Tokens of the file joined by single spaces, with whole comment lines removed; parse splits
     * this text again on spaces.
     */
    private final String content;
    protected String packageName;
    protected String superClazzName;

    protected List<String> importDeclarations = new ArrayList<>();
    protected Set<String> implementsDeclarations = new HashSet<>();

    protected String fileName;
    protected List<String> lines;
    protected String clazzName;
    protected boolean abstractClass;
    /**
     * Maps a class name to its parsed file; every resolution step below treats a null result as an
     * unknown name.
     */
    protected Function<String, JavaSourceFile> lookUp;

    /**
     * The tokens parse kept outside block comments, each followed by a space; contains searches
     * this text.
     */
    private String filteredContent;

    /**
     * Führt das Zerlegen der Basis-Information in die entsprechenden Felder durch.
     *
     * @param fileName Dateipfad der Quelldatei.
     * @param lines Zeilen der Quelldatei.
     * @param lookUp Funktion, um für einen Klassennamen die passende Quelldatei zu bestimmen.
     */
    public JavaSourceFileImpl(final String fileName, final List<String> lines, final Function<String, JavaSourceFile> lookUp) {
        this.fileName = fileName;
        this.lines = lines;
        this.lookUp = lookUp;
        this.content = lines.stream()
                .map(String::trim)
                .filter(line -> !line.startsWith("//"))
                .flatMap(useDelimiter("*/"))
                .flatMap(useDelimiter("<"))
                .flatMap(useDelimiter(">"))
                .flatMap(useDelimiter("("))
                .flatMap(useDelimiter(")"))
                .collect(Collectors.joining(" "));
        // parse must run after content is built; it throws IllegalStateException when no class or
        // package name is found, so no instance is created for such a file.
        parse();
    }

    protected final Function<String, Stream<String>> useDelimiter(final String delimiter) {
        final String quotedDelimiter = Pattern.quote(delimiter);
        return c -> {
            if (c.contains(delimiter)) {
                // The lookbehind and lookahead split at zero width and keep the delimiter: with (
                // the piece foo(a gives foo, ( and a.
                return Stream.of(c.split(String.format("((?<=%s)|(?=%s))", quotedDelimiter, quotedDelimiter)));
            }
            return Stream.of(c);
        };
    }

    public String getFileName() {
        return fileName;
    }

    public List<String> getLines() {
        return lines;
    }

    /**
     * This is a token state machine. 0 looks for package, 1 takes the package name, 2 sits between
     * declarations, 3 takes an import, 4 is inside a block comment, 10 takes the type name, 11
     * follows the type name up to "{", 12 takes the superclass and returns to 11, 13 ignores the
     * rest and 20 collects implemented types.
     */
    protected final void parse() {
        int state = 0;
        int oldState = 0;
        int genericsCount = 0;

        // Consecutive spaces, e.g. from blank lines, yield empty tokens; in states 0, 2, 11 and 13
        // these change nothing.
        final String[] textBlocks = content.split(" ");
        final StringBuilder sb = new StringBuilder();

        for (final String textBlock : textBlocks) {
            if (textBlock.startsWith("/*") && state != 4) {
                oldState = state;
                state = 4;
            } else if (textBlock.endsWith("*/") && state == 4) {
                state = oldState;
            } else if (state != 4) {
                sb.append(textBlock);
                sb.append(' ');
                switch (state) {
                    // initial state
                    case 0:
                        if ("package".equals(textBlock)) {
                            state = 1;
                        }
                        break;

                    case 1:
                        packageName = textBlock.replaceAll(";", "");
                        state = 2;
                        break;

                    case 2:
                        // continue moves on to the next token of the for loop rather than leaving
                        // this switch; the token was already appended above. Modifiers,
                        // annotations and other tokens keep the state at 2, and abstract anywhere
                        // between declarations sets the flag.
                        switch (textBlock) {
                            case "import":
                                state = 3;
                                continue;
                            case "abstract":
                                abstractClass = true;
                                continue;
                            case "class":
                            case "interface":
                            case "enum":
                                state = 10;
                                continue;
                            default:
                                state = 2;
                                continue;
                        }

                    case 3:
                        // The token keeps its trailing semicolon, e.g. java.util.List; which
                        // getFullClassName relies on when it matches imports.
                        importDeclarations.add(textBlock);
                        state = 2;
                        break;

                    case 10:
                        clazzName = textBlock;
                        state = 11;
                        break;

                    // extends, implements and { count only at generic depth 0, so a bound such as
                    // <T extends Number> does not set a superclass.
                    case 11:
                        if ("<".equals(textBlock)) {
                            genericsCount++;
                            break;
                        }
                        if (">".equals(textBlock)) {
                            genericsCount--;
                            break;
                        }
                        if (genericsCount == 0) {
                            if ("extends".equals(textBlock)) {
                                state = 12;
                                break;
                            }
                            if ("implements".equals(textBlock)) {
                                state = 20;
                                break;
                            }
                            if ("{".equals(textBlock)) {
                                state = 13;
                                break;
                            }
                        }
                        break;

                    case 12:
                        // Generic arguments of the superclass arrive as separate tokens and are
                        // skipped by the depth count in state 11.
                        superClazzName = textBlock;
                        state = 11;
                        break;

                    case 20:
                        // The opening brace ends the list; state 13 has no case, so tokens of the
                        // body are only appended to sb.
                        if ("{".equals(textBlock)) {
                            state = 13;
                            break;
                        }
                        // Commas separate the names, whether glued to them or standing alone.
                        Stream.of(textBlock.split(",")).filter(s -> !s.isEmpty()).forEach(implementsDeclarations::add);
                        break;
                }
            }
        }

        filteredContent = sb.toString();
        if (TextUtils.isEmpty(clazzName)) {
            throw new IllegalStateException(String.format("class name could not be parsed from file '%s'.", fileName));
        }
        if (TextUtils.isEmpty(packageName)) {
            throw new IllegalStateException(String.format("package name could not be parsed from file '%s'.", fileName));
        }
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getSuperClazzName() {
        // null when no extends clause was parsed; otherwise the name is qualified through
        // getFullClassName.
        if (superClazzName == null) {
            return null;
        }

        return getFullClassName(superClazzName.replaceAll("<.+>", ""));
    }

    @Override
    public String getClazzName() {
        // Joins the two parsed names, e.g. package a.b and class Foo give a.b.Foo.
        return packageName + "." + clazzName;
    }

    @Override
    public List<String> getImportDeclarations() {
        return importDeclarations;
    }

    /**
     * Tries the name as given through lookUp, then within this file's package, then each import in
     * order: a wildcard import x.y.*; is tried as x.y.Name through lookUp, and an explicit import
     * x.y.Name; matches by suffix without lookUp. If nothing matches, the name is returned
     * unchanged, so an unknown simple name stays simple.
     */
    protected String getFullClassName(final String className) {
        Objects.requireNonNull(className);

        final String fcn = className.replaceAll("<.+>", "");
        final JavaSourceFile checkSuper = lookUp.apply(fcn);
        if (checkSuper != null) {
            return checkSuper.getClazzName();
        }

        final JavaSourceFile checkPackage = lookUp.apply(packageName + "." + fcn);
        if (checkPackage != null) {
            return checkPackage.getClazzName();
        }

        for (String importDeclaration : importDeclarations) {
            if (importDeclaration.endsWith(".*;")) {
                final JavaSourceFile checkImportWildcard = lookUp.apply(
                        importDeclaration.replaceAll(Pattern.quote(".*;"), Matcher.quoteReplacement("." + fcn)));
                if (checkImportWildcard != null) {
                    return checkImportWildcard.getClazzName();
                }
            } else {
                if (importDeclaration.endsWith("." + fcn + ";")) {
                    return importDeclaration.replaceAll(";", "");
                }
            }
        }

        return className;
    }

    @Override
    public boolean hasSuperclass(final String className) {
        Objects.requireNonNull(className);

        // The superclass name is compared in qualified form, so callers must pass a fully
        // qualified name.
        final String superClassName = getSuperClazzName();
        if (superClassName == null) {
            return false;
        }
        if (className.equals(superClassName)) {
            return true;
        }

        // The chain is followed only while lookUp knows the superclass file; a superclass outside
        // those files ends the search with false.
        final JavaSourceFile superClassFile = lookUp.apply(superClassName);
        if (superClassFile != null) {
            return superClassFile.hasSuperclass(className);
        }

        return false;
    }

    @Override
    public boolean implementsInterface(final String interfaceName) {
        Objects.requireNonNull(interfaceName);

        // Each name from the implements clause is qualified before the comparison; a name that
        // cannot be resolved stays simple and then does not equal a qualified interfaceName.
        for (String implDeclaration : implementsDeclarations) {
            if (interfaceName.equals(getFullClassName(implDeclaration))) {
                return true;
            }
        }

        // Falls back to the superclass's file; false when there is no superclass or lookUp does
        // not know it.
        return Optional.ofNullable(getSuperClazzName()).map(lookUp).map(jsf -> jsf.implementsInterface(interfaceName)).orElse(false);
    }


    @Override
    public boolean isAbstract() {
        return abstractClass;
    }

    /**
     * Returns on the first string found; each string is searched in this file's comment-free text
     * and then up the superclass chain. Substring matching means a search for List also matches
     * ArrayList.
     */
    public boolean contains(final String... strings) {
        for (String string : strings) {
            if (filteredContent.contains(string)) {
                return true;
            }

            if (superClazzName != null) {
                final JavaSourceFile superClass = lookUp.apply(getSuperClazzName());
                if (superClass != null && superClass.contains(string)) {
                    return true;
                }
            }
        }
        return false;
    }
}
