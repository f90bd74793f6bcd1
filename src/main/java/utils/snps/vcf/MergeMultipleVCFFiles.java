package utils.snps.vcf;

import java.io.File;
import java.util.LinkedList;
import java.util.TreeMap;

import utils.entities.VCFEntry;
import utils.snps.vcf.parsing.VCFEmitter;
import utils.snps.vcf.parsing.VCFParser;

/**
 * 
 * Program to merge multiple VCF files
 * IMPORTANT NOTE: this programme will ONLY work correctly if only 1 location 
 * is represented by multiple SNPs
 *
 */
public class MergeMultipleVCFFiles {

	static final String USAGE = "java utils.snps.vcf.MergeMultipleVCFFiles <vcf file 1> <vcf file 2> etc. ...";

	public static void main(String[] args){

		// At least two files are needed, and each argument is a VCF path.
		if (args.length < 2){
			System.out.println("Error: insufficient arguments supplied. Usage: "+USAGE);
			System.exit(1);
		}

		try{
			
			System.out.println("merging multiple VCF files");
						
			int totalNumEntries = 0;
			String[] headers=null;
			LinkedList<LinkedList<VCFEntry>> allEntryLists = new LinkedList<LinkedList<VCFEntry>>();
			
			//take in all of the VCF files
			for (int i=0; i<args.length; i++){
				
				File vcfFile = new File(args[i]);
				
				System.out.println("+++parsing file "+vcfFile.getName());
				
				VCFParser vcfParser = new VCFParser();
				
				//parse the VCF file
				LinkedList<VCFEntry> vcfEntries = vcfParser.parseVCF(vcfFile);
				
				//because all headers will be the same, we only need to keep one
				headers=vcfParser.headers;
				
				//add to list
				allEntryLists.add(vcfEntries);
				
				System.out.println("# entries parsed = "+vcfEntries.size());
				
				totalNumEntries+=vcfEntries.size();
			}
			
			//make a map from all the entries
			TreeMap<String,VCFEntry> map = new TreeMap<String,VCFEntry>();
			for (LinkedList<VCFEntry> linkedList : allEntryLists){
				for (VCFEntry vcfEntry : linkedList){
					String id = vcfEntry.contig+"_"+vcfEntry.position;
					map.put(id,vcfEntry);
				}
			}
						
			//output
			System.out.println("\noutputting "+map.keySet().size()+" merged entries");
			
			// This is a relative path, so the result lands in the working directory wherever the
			// inputs are.
			File outputFile = new File("mergedSNPs.vcf");
			
			VCFEmitter.outputWholeVCFFile(headers,
					map.values(),
					outputFile);
						
			System.out.println("total # entries parsed = "+totalNumEntries);
			// Counts every replaced entry, including duplicates within a single file.
			System.out.println("# entries discarded as non-unique = "+(totalNumEntries-map.keySet().size()));
			System.out.println("DONE");
						
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	

}
