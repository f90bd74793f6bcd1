package utils.snps.vcf;

import java.io.File;
import java.util.LinkedList;

import utils.entities.VCFEntry;
import utils.snps.vcf.parsing.VCFEmitter;
import utils.snps.vcf.parsing.VCFParser;

/**
 * 
 * Program to filter a VCF file according to which SNPs fulfill a given criteria in one sample.
 * There are two allowable flags for filter criteria: sample has het, and sample reads
 *
 */
public class FilterVCFFileBySample {

	/**
	 * Set by main before filterEntries runs, which reads the sample names from its headers.
	 */
	static VCFParser vcfParser = null;
	
	 static final String USAGE = "java utils.snps.vcf.FilterVCFFileBySample <vcfFile> <outputFile> <sampleName> <removeHets> <minNumReads>";

	public static void main(String[] args){

		if (args.length != 5){
			System.out.println("ERROR: wrong number of arguments supplied.\nUsage: "+USAGE);
			System.exit(1);
		}

		try{
			
			File vcfFile = new File(args[0]);
			File outputFile = new File(args[1]);
			String sampleName = args[2];
			boolean removeHets = Boolean.parseBoolean(args[3]);
			int minNumReads = Integer.parseInt(args[4]);
						
			System.out.println("parsing VCF file");
			vcfParser = new VCFParser();
			LinkedList<VCFEntry> vcfEntries = vcfParser.parseVCF(vcfFile);
			System.out.println(""+vcfEntries.size()+" VCF entries parsed");
			
			//filter
			LinkedList<VCFEntry> filteredEntries = filterEntries(vcfEntries,removeHets,sampleName,minNumReads);
			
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
	 * filters the entries by sample
	 * @param vcfEntries the vcf entries to check
	 * @param removeHets: programme removed het SNPs if true
	 * @param sampleName: name of sample to check
	 * @param minNumReads: min number of reads to require
	 * @return a LinkedList containing those entries to output
	 */
	private static LinkedList<VCFEntry> filterEntries(LinkedList<VCFEntry> vcfEntries,
			boolean removeHets,
			String sampleName,
			int minNumReads){
		
		LinkedList<VCFEntry> filteredEntries = new LinkedList<VCFEntry>();
		
		// Stays -1 when no header matches sampleName. The get below then throws, and main only
		// prints the trace and writes no output.
		int sampleColumnIndex = -1;
		for (int i = 9; i < vcfParser.headers.length; i++){
			if (vcfParser.headers[i].equals(sampleName)){
				// Converts the header column to an index into sampleInfos, which leaves out the 9
				// fixed columns. The first matching name wins.
				sampleColumnIndex=i-9;
				break;
			}
		}
		
		for (VCFEntry vcfEntry : vcfEntries){
			
			String sampleInfo = vcfEntry.sampleInfos.get(sampleColumnIndex);
			// Homozygous-reference 0/0 calls are never kept. Only 1/1 is kept, plus 0/1 or 1/0
			// when removeHets is false.
			boolean isHom = sampleInfo.startsWith("1/1");
			boolean isHet = sampleInfo.startsWith("0/1") || sampleInfo.startsWith("1/0");
			
			String[] tokens = sampleInfo.split(":");
			// The third colon-separated field is taken as the read count, and minNumReads is
			// inclusive.
			int numReads = Integer.parseInt(tokens[2]);
			boolean sampleHasEnoughCoverage = numReads>=minNumReads;
						
			if ((isHom || (!removeHets && isHet)) && sampleHasEnoughCoverage ){
				filteredEntries.add(vcfEntry);
			}
		}
		return filteredEntries;
	}
	
}
