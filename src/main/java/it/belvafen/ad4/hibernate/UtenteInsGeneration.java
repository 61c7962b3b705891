/*
 * Value generation strategy behind @UtenteIns. initialize picks a generator from the property
 * type: a String property gets the id from UtenteIdValueGenerator, and an Ad4Utente property gets
 * the loaded entity. The value is produced in memory at insert time only, not by the database.
 */
package it.belvafen.ad4.hibernate;

import it.belvafen.ad4.autenticazione.Ad4Utente;

import org.hibernate.HibernateException;
import org.hibernate.tuple.AnnotationValueGeneration;
import org.hibernate.tuple.GenerationTiming;
import org.hibernate.tuple.ValueGenerator;

public class UtenteInsGeneration implements AnnotationValueGeneration<UtenteIns> {

	/**
	 * Both static generators are built once and shared by every annotated property; each instance
	 * only keeps a reference to one of them.
	 */
	private static final ValueGenerator<?> valueGeneratorId = new UtenteIdValueGenerator();
	private static final ValueGenerator<?> valueGeneratorUser =  new Ad4UtenteValueGenerator(new UtenteIdValueGenerator());
	private        ValueGenerator<?> valueGenerator; 


	@Override
	public void initialize(UtenteIns annotation, Class<?> propertyType) {
		// String is checked first, and any other type, such as Long, reaches the exception, so an
		// unsupported property is rejected as soon as initialize runs.
		if (String.class.isAssignableFrom( propertyType )) {
			valueGenerator = valueGeneratorId;	
		}
		else if (Ad4Utente.class.isAssignableFrom( propertyType )) {
			valueGenerator = valueGeneratorUser;	
		}
		else {
			throw new HibernateException( "Proprietà di tipo " + propertyType.getName() + " non supportata per la generator annotation @UtenteIns. Sono supportati i tipi '"+String.class.getName()+"' e '"+Ad4Utente.class.getName()+"'.");
		}
	}

	@Override
	public GenerationTiming getGenerationTiming() {
		return GenerationTiming.INSERT;
	}

	@Override
	public ValueGenerator<?> getValueGenerator() {
		return valueGenerator;
	}

	@Override
	public boolean referenceColumnInSql() {
		// Only matters for database-side generation: false, together with the null expression
		// below, leaves all generation to the in-memory generator.
		return false;
	}

	@Override
	public String getDatabaseGeneratedReferencedColumnValue() {
		return null;
	}
}
