/*
 * Runs the tax-code service in the full Spring context, both ways: building a code from personal
 * data, and checking a code against data. A non-zero check result is turned into a message.
 */
package it.belvafen.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import it.belvafen.ad4.utility.CodiceFiscaleService;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest
@AutoConfigureMockMvc
public class CodiceFiscaleTest {

	/**
	 * GregorianCalendar counts months from zero, so 0 is January.
	 */
	private static final Date PRIMO_GENNAIO_1980 = new GregorianCalendar(1980, 0, 1).getTime();

	@Autowired
	private CodiceFiscaleService codiceFiscaleService;

	@Test
	public void computesTheCodeOfAManAndOfAWoman() {
		// By the public tax-code rules the code opens with the surname's consonants RSS. Then come
		// the first name's consonants MR plus its first vowel A, then 80A01 for the year, January
		// and the day.
		assertEquals("RSSMRA80A01H501U", codiceFiscaleService.calcolaCodiceFiscale("Rossi", "Mario", "M", PRIMO_GENNAIO_1980, 91, 58));
		// For a woman 40 is added to the day, so the 1st becomes 41. A first name with four or
		// more consonants keeps the first, third and fourth, giving FNC.
		assertEquals("BNCFNC80A41F205O", codiceFiscaleService.calcolaCodiceFiscale("Bianchi", "Francesca", "F", PRIMO_GENNAIO_1980, 146, 15));
	}

	@Test
	public void checksACodeAndExplainsTheError() {
		assertEquals(0, codiceFiscaleService.controllaCodiceFiscale("RSSMRA80A01H501U", "Rossi", "Mario", "M", PRIMO_GENNAIO_1980, 91, 58));
		// Only the first name differs, so the non-zero number must decode as a name mismatch.
		int errore = codiceFiscaleService.controllaCodiceFiscale("RSSMRA80A01H501U", "Rossi", "Marco", "M", PRIMO_GENNAIO_1980, 91, 58);
		assertNotEquals(0, errore);
		assertEquals("Nome non corrispondente", codiceFiscaleService.decodificaErroreCodiceFiscale(errore));
		// Changing only the last two arguments must give an error number other than the name
		// mismatch.
		assertNotEquals(errore, codiceFiscaleService.controllaCodiceFiscale("RSSMRA80A01H501U", "Rossi", "Mario", "M", PRIMO_GENNAIO_1980, 146, 15));
	}
}
