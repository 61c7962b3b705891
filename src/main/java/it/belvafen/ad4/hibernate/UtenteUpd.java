/*
 * Runtime-retained marker annotation that Hibernate resolves to UtenteUpdGeneration, which sets
 * the annotated property on every insert and every update.
 */
package it.belvafen.ad4.hibernate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.hibernate.annotations.ValueGenerationType;

@ValueGenerationType(generatedBy = UtenteUpdGeneration.class)
@Retention(RetentionPolicy.RUNTIME)
public @interface UtenteUpd {
}
