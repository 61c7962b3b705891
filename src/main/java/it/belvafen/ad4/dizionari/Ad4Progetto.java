/*
 * Maps rows of ad4_v_progetti, holding nothing but the progetto string as key.
 */
package it.belvafen.ad4.dizionari;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "ad4_v_progetti")
public class Ad4Progetto {

	@Id
	private String progetto;
}
