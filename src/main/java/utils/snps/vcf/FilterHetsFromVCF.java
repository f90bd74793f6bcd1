/*
 * Reads a VCF file, keeps only the entries in which no sample's call starts with "0/1" or "1/0",
 * and writes them to a new VCF file under the header read from the input. The parser sits in a
 * static field so that its headers, filled in by parseVCF, are still available to the emitter
 * after filtering.
 */
package utils.snps.vcf;

import java.io.File;
import java.util.LinkedList;

import utils.entities.VCFEntry;
import utils.snps.vcf.parsing.VCFEmitter;
import utils.snps.vcf.parsing.VCFParser;

/**
 * 
 * Program to remove all heterozygous sites from a VCF file
 *
 */
public class FilterHetsFromVCF {

	static VCFParser vcfParser = null;
	
	 static final String USAGE = "java utils.snps.vcf.FilterHetsFromVCF <vcfFile> <outputFile>";

	public static void main(String[] args){

		if (args.length != 2){
			System.out.println("ERROR: wrong number of arguments supplied.\nUsage: "+USAGE);
			System.exit(1);
		}

		try{
			
			File vcfFile = new File(args[0]);
			File outputFile = new File(args[1]);
									
			System.out.println("parsing VCF file");
			vcfParser = new VCFParser();
			LinkedList<VCFEntry> vcfEntries = vcfParser.parseVCF(vcfFile);
			System.out.println(""+vcfEntries.size()+" VCF entries parsed");
			
			//filter
			LinkedList<VCFEntry> filteredEntries = filterEntries(vcfEntries);
			
			//output
			System.out.println("outputting "+filteredEntries.size()+" filtered entries");
			
			VCFEmitter.outputWholeVCFFile(vcfParser.headers,
					filteredEntries,
					outputFile);

			System.out.println("done");
												
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * filters the entries by whether a sample is het
	 * @param vcfEntries the vcf entries to check
	 * @return a LinkedList containing those entries to output
	 */
	private static LinkedList<VCFEntry> filterEntries(LinkedList<VCFEntry> vcfEntries){
		
		// Kept entries stay in their input order.
		LinkedList<VCFEntry> filteredEntries = new LinkedList<VCFEntry>();
		
		for (VCFEntry vcfEntry : vcfEntries){
			// A single het sample drops the whole entry, and an entry with no sample columns is
			// kept.
			boolean sampleOkToOutput=true;
			for (String sampleInfo : vcfEntry.sampleInfos){
				
				// Only these two unphased het prefixes count, so "0/0", "1/1" and other calls such
				// as "0|1" or "1/2" leave the entry in place.
				boolean isHet = sampleInfo.startsWith("0/1") || sampleInfo.startsWith("1/0");
				
				if (isHet){
					sampleOkToOutput=false;
				}
				
			}
			if (sampleOkToOutput){
				filteredEntries.add(vcfEntry);
			}
		}
		return filteredEntries;
	}
	
}
