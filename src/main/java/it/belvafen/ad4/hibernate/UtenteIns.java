/*
 * Runtime-retained marker annotation that Hibernate resolves to UtenteInsGeneration, which fills
 * the annotated property on insert only.
 */
package it.belvafen.ad4.hibernate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.hibernate.annotations.ValueGenerationType;

@ValueGenerationType(generatedBy = UtenteInsGeneration.class)
@Retention(RetentionPolicy.RUNTIME)
public @interface UtenteIns {
}
