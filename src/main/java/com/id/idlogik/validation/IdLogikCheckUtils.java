/*
 * Provides static predicates over parsed Java source files. They look for marker identifiers that
 * indicate which persistence layers a service touches, and they decide whether a source declares a
 * service. hasRequiredPersistenceUnit instead loads and instantiates the named class to ask it
 * which persistence units it declares.
 */
package com.id.idlogik.validation;

import com.id.idlogik.app.Service;
import com.id.idlogik.validation.javaparsing.JavaSourceFile;

import java.util.Optional;
import java.util.Set;

import org.apache.log4j.Logger;

public final class IdLogikCheckUtils {

	private static final Logger LOGGER = Logger.getLogger(IdLogikCheckUtils.class);

	/**
	 * The private constructor keeps this holder of static methods from being instantiated.
	 */
	private IdLogikCheckUtils() {
	}

	public static boolean clustersContainer(final JavaSourceFile file) {
		return file.contains("ClusteredEntityType.CONTAINER");
	}

	public static boolean usesContainer(final JavaSourceFile file) {
		return file.contains("PARAM_CONTAINER_ID", "PARAM_EPA_ID", "PARAM_EHR_ID") ||
				file.contains("ContainerService");
	}

	public static boolean usesScorerPersistenceLayer(final JavaSourceFile file) {
		// Any file that uses the container also counts as using the scorer layer.
		return usesContainer(file) ||
				file.contains("ScorerManagerFactory", "JpaEpaProvider", "ENTITY_MANAGER_SCORER");
	}

	public static boolean usesAccessControlPersistenceLayer(final JavaSourceFile file) {
		return file.contains("OptionsFramework", "AccessControlManagerFactory", "ENTITY_MANAGER_ACCESSCONTROL");
	}

	public static boolean usesUserConceptsPersistenceLayer(final JavaSourceFile file) {
		return file.contains("UserConceptsManagerFactory", "UserConceptsUtils", "ENTITY_MANAGER_USERCONCEPTS", "PropertyModule");
	}

	/**
	 * Runs the service's no-argument constructor. A class that is not a Service surfaces as a
	 * ClassCastException to the caller, while load, access and construction failures are logged
	 * and give false. For persistenceUnit "scorer", both "scorer" and "scorer_readonly" match, and
	 * a null set gives false.
	 */
	public static boolean hasRequiredPersistenceUnit(final JavaSourceFile file, final String persistenceUnit) {

		try {
			final Class<?> serviceClass = Class.forName(file.getClazzName());
			final Object instance = serviceClass.newInstance();

			final Set<String> requiredPersistenceUnits = ((Service) instance).getRequiredPersistenceUnits();
			return Optional.ofNullable(requiredPersistenceUnits)
					.map(p -> p.contains(persistenceUnit) || p.contains(persistenceUnit + "_readonly"))
					.orElse(false);

		} catch (final ClassNotFoundException e) {
			LOGGER.error("Class '" + file.getClazzName() + "' not found in classpath.", e);
		} catch (final IllegalAccessException e) {
			LOGGER.error("Class '" + file.getClazzName() + "' cannot be accessed.", e);
		} catch (final InstantiationException e) {
			LOGGER.error("Class '" + file.getClazzName() + "' cannot be instantiated.", e);
		}

		return false;
	}

	/**
	 * Decided from the source text alone, unlike the reflective check above. An abstract
	 * declaration is excluded even when it names Service or a base class.
	 */
	public static boolean isIdLogikService(final JavaSourceFile file) {
		return !file.isAbstract() &&
				(file.implementsInterface("com.id.idlogik.app.Service") ||
						file.hasSuperclass("com.id.idlogik.app.AbstractService") ||
						file.hasSuperclass("com.id.idlogik.app.AbstractServiceWithJpaAndErrorHandling"));
	}
	
	public static boolean usesCaseId(final JavaSourceFile file) {
		return file.contains("PARAM_CASE_ID", "PARAM_PATIENT_ID");
	}
}
