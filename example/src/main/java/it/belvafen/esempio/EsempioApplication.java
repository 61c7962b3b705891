/*
 * Starts a Spring Boot application whose component scan and auto-configuration begin at this
 * package.
 */
package it.belvafen.esempio;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class EsempioApplication {

	public static void main(String[] args) {
		SpringApplication.run(EsempioApplication.class, args);
	}
}
