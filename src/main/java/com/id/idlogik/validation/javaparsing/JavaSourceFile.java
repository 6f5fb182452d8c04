package com.id.idlogik.validation.javaparsing;

import java.util.List;

/**
 * Read-only view of one parsed source file. The check methods also follow the superclass chain
 * through other files where those can be found.
 */
public interface JavaSourceFile {
    public String getFileName();

    public String getPackageName();

    /**
     * Null when the type declares no superclass.
     */
    public String getSuperClazzName();

    /**
     * Includes the package prefix, so it can be compared with the names passed to the check
     * methods.
     */
    public String getClazzName();

    public boolean isAbstract();

    public List<String> getImportDeclarations();

    /**
     * Liest den Code der Java-Quelldatei ein und prüft, ob die Klasse die angegebene Superklasse hat.
     * Die Überprüfung durchsucht dabei auch die Superklassen.
     *
     * @param className voll qualifizierter Name der Klasse
     *
     * @return <code>true</code>, wenn die angebene Klasse die angegebene Klasse als Superklasse hat,
     * <code>false</code> sonst.
     */
    public boolean hasSuperclass(String className);

    /**
     * Liest den Code der Java-Quelldatei ein und prüft, ob die Klasse das angegebene Interface
     * implementiert. Die Überprüfung durchsucht dabei auch die Superklassen.
     *
     * @param interfaceName voll qualifizierter Name des Interfaces
     *
     * @return <code>true</code>, wenn die Klasse das angegebene Interface implementiert,
     * <code>false</code> sonst.
     */
    public boolean implementsInterface(String interfaceName);

    /**
     * Prüft, ob die Quelldatei (oder eine Superklasse) den übergebenen String enthält.
     *
     * @param strings String, nach dem gesucht werden soll.
     *
     * @return <code>true</code>, falls die Klasse (oder eine Superklasse) den String enthält,
     * <code>false</code> sonst.
     */
    public boolean contains(String... strings);
}
