/*
 * Reads every Java source under a directory into a map from class name to JavaSourceFile, using
 * ISO-8859-1, which accepts any byte sequence. Each file receives a lookup bound to that same map,
 * so files can resolve other scanned classes by name. The lookup only finds entries once the
 * constructor's putAll has completed.
 */
package com.id.idlogik.validation;

import com.id.idlogik.validation.javaparsing.JavaSourceFile;
import com.id.idlogik.validation.javaparsing.JavaSourceFileImpl;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.log4j.Logger;

public class JavaFileScanner {
    private static final Logger LOGGER = Logger.getLogger(JavaFileScanner.class);

    /**
     * Empty while files are being parsed; a lookup made during construction returns null.
     */
    private Map<String, JavaSourceFile> sourceFiles = new HashMap<>();

    /**
     * Walks rootPath recursively and keys every .java file but package-info.java by class name. Two
     * files with the same class name make toMap throw IllegalStateException. Read errors are also
     * rethrown as IllegalStateException.
     */
    public JavaFileScanner(final String rootPath) {
        try (Stream<Path> paths = Files.walk(Paths.get(rootPath))) {
            this.sourceFiles.putAll(paths
                    .filter(Files::isRegularFile)
                    .filter(f -> f.toString().endsWith(".java") && !f.endsWith("package-info.java"))
                    .map(this::readJavaSourceFile)
                    .collect(Collectors.toMap(JavaSourceFile::getClazzName, Function.identity())));

        } catch (final IOException e) {
            throw new IllegalStateException("Erorr while creating service validator.", e);
        }
    }

    private JavaSourceFile readJavaSourceFile(final Path p) {
        try {
            final List<String> lines = Files.readAllLines(p, StandardCharsets.ISO_8859_1);
            // The method reference binds to this map rather than to a snapshot of it, so lookups
            // reflect the filled map after construction.
            return new JavaSourceFileImpl(p.toString(), lines, this.sourceFiles::get);

        } catch (final IOException e) {
            final String message = String.format("Error while reading '%s'.", p.toString());
            throw new IllegalStateException(message, e);
        }
    }

    public Stream<JavaSourceFile> getSourceFiles() {
        // The stream follows HashMap iteration order, which is not fixed.
        return this.sourceFiles.values().stream();
    }
}
