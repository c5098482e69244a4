package app.vcf;

/**
 * This class provide the configuration values for the database used 
 * in the current installation
 */
public class DatabaseConfig {
	public static int version = 1;
}
