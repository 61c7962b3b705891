/*
 * Maps rows of ad4_v_moduli, holding nothing but the modulo string as key.
 */
package it.belvafen.ad4.dizionari;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "ad4_v_moduli")
public class Ad4Modulo {

	@Id
	private String modulo;
}
