package utils.snps.vcf;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.util.LinkedList;

import utils.entities.VCFEntry;
import utils.snps.vcf.parsing.VCFParser;

/**
 * 
 * Calls the genotypes from the supplied VCF file, outputting them in Flapjack format. 
 * The file can be filtered by:
 * 
 * 1) minimum coverage required to call a genotype
 * 2) decimal probability that the genotype is correct
 * 3) whether only sites with no missing data should be output
 * 4) whether all heterozygous SNPs should be excluded
 * 
 */
public class ExtractGenotypeCallsFromVCF {

	//will only call a genotype if there is at least this number of reads for a specific sample
	static int minNumReadsRequiredForGenotypeCall=-1;
	//will only make a genotype call if the probability is greater than this
	static float minProbabilityRequiredForGenotypeCall=0f;
	
	//each StringBuilder will contain all the data pertaining to one sample
	//this will be output to the file in flapjack format
	static LinkedList<StringBuilder> outputStringBuilders = new LinkedList<StringBuilder>();
	
	//only output SNPs with no missing data? 
	static boolean outputOnlySNPsWithoutMissingData = false;
	
	//if this is set to true, don't call sites with hets
	//if a site has a het, make the whole SNP a mis-call
	static boolean excludeSNPsWithHets = false;
	
	//when true, output very detailed info
	 static boolean debug=false;
	
	/**
	 * Each argument is read by position. The two booleans are true only for the text "true" in any
	 * letter case; any other text means false.
	 */
	static final String USAGE = "java utils.snps.vcf.ExtractGenotypeCallsFromVCF <vcfFile> <genotypeFile> <mapFile> <minNumReadsRequiredForGenotypeCall> <minProbabilityRequiredForGenotypeCall> <outputOnlySNPsWithoutMissingData> <excludeSNPsWithHets>";

	public static void main(String[] args){

		if (args.length != 7){
			System.out.println("ERROR: incorrect number of args supplied. Usage: "+USAGE);
			System.exit(1);
		}

		try{

			File vcfFile = new File(args[0]);
			File genotypeFile = new File(args[1]);
			File mapFile = new File(args[2]);
			// A non-numeric threshold throws NumberFormatException. The catch below prints it and
			// exits with status 1, so no output file is written.
			minNumReadsRequiredForGenotypeCall=Integer.parseInt(args[3]);
			minProbabilityRequiredForGenotypeCall=Float.parseFloat(args[4]);
			outputOnlySNPsWithoutMissingData=Boolean.parseBoolean(args[5]);
			excludeSNPsWithHets=Boolean.parseBoolean(args[6]);

			System.out.println("parsing VCF file");
			VCFParser vcfParser = new VCFParser();
			LinkedList<VCFEntry> vcfEntries = vcfParser.parseVCF(vcfFile);
			System.out.println(""+vcfEntries.size()+" VCF entries parsed");

			// The header rows must exist before callGenotypes, which appends to rows 0, 1 and 2
			// onward by index.
			initOutputStrings(vcfParser);
			System.out.println("calling genotypes");
			callGenotypes(vcfEntries,vcfParser,mapFile);

			// The leading newline ends the progress line, which callGenotypes rewrites in place
			// with \r.
			System.out.println("\noutputting data");
			outputGenotypesInFlapjackFormat(genotypeFile);
			
			System.out.println("done");

		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * print out the genotype data in Flapjack format
	 * @param outFile: file to output
	 * @throws IOException 
	 */
	private static void outputGenotypesInFlapjackFormat(File outFile) throws IOException  {
		
		// Writes one line per row: marker names, then reference, then one line per sample. Every
		// line keeps a trailing tab.
		BufferedWriter writer = new BufferedWriter(new FileWriter(outFile));
		
		for (StringBuilder outStr : outputStringBuilders){
			writer.write(outStr.toString());
			writer.newLine();
		}
		writer.close();
	}

	/**
	 * add the headers to the outputStringBuilders
	 * @param vcfParser: the vcfParser used to parse the file
	 */
	private static void initOutputStrings(VCFParser vcfParser) {
		// Row 0 starts with an empty first cell so the marker names sit above the genotype
		// columns, whose first cell holds the sample name.
		StringBuilder markerNameStringBuilder = new StringBuilder();
		markerNameStringBuilder.append("\t");//SNP names will be added to this line
		outputStringBuilders.add(markerNameStringBuilder);
		StringBuilder referenceStringBuilder = new StringBuilder();
		referenceStringBuilder.append("reference\t");//reference allele will be added here
		outputStringBuilders.add(referenceStringBuilder);
		// Columns 0 to 8 are the fixed VCF columns and sample names start at 9, so sample k lands
		// in row k+2.
		for (int i = 9; i < vcfParser.headers.length; i++ ){
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(vcfParser.headers[i]+"\t");//add the name of the in-bred line to this row
			outputStringBuilders.add(stringBuilder);
		}
	}

	/**
	 * call the genotypes for the SNPs,
	 * filtering by number of reads and prob of correctness
	 * @param vcfEntries partially parsed VCF entries
	 * @param vcfParser: the parser used to parse the VCF file (used to get header info)
	 * @param mapFile: file listing each marker, its position, and its order (in Flapjack map format)
	 * @throws ParseException 
	 * @throws IOException 
	 */
	private static void callGenotypes(LinkedList<VCFEntry> vcfEntries,VCFParser vcfParser, File mapFile) throws ParseException, IOException {
		
		// Map lines are written while calling, one per output SNP, so map order matches genotype
		// column order.
		BufferedWriter writer = new BufferedWriter(new FileWriter(mapFile));

		int entriesCalled=0;
		for (VCFEntry vcfEntry : vcfEntries){
			entriesCalled++;
			System.out.print("\rcalling entry "+entriesCalled);
			
			//check data quality -- every sample has to pass
			int sampleIndex=0;
			// This first pass only decides whether the entry is output. The second pass below
			// writes the calls.
			boolean allSamplesHaveData=true;
			// set when the SNP must not be output at all, whatever outputOnlySNPsWithoutMissingData says
			boolean ignoreSNP=false;

			//if allSamplesHaveData is still true, this entry contains reads for all of the in-bred lines
			for (String sampleInfo : vcfEntry.sampleInfos ){

				String sample=vcfParser.headers[sampleIndex+9];

				// Fields are read by position: 0 is the genotype, 1 the PL list, 2 the read count.
				String[] tokens = sampleInfo.split(":");

				//grab genotype, highest prob value and num reads for each sample
				String genotype=null;
				if (tokens[0].equals("0/0")){
					genotype=vcfEntry.ref;
				}
				else if (tokens[0].equals("0/1") || tokens[0].equals("1/0")){
					genotype=vcfEntry.ref+"/"+vcfEntry.alt;
				}
				else if (tokens[0].equals("1/1")){
					genotype=vcfEntry.alt;
				}

				//if there are more than 2 possible variants, the SNP is ignored, not counted as missing data
				//ALSO: flapjack can't deal with more than 2 alleles, so these can't be output
				//so ignore them; a call that is none of the above (e.g. 1/2 or ./.) is ignored too
				if (genotype == null || genotype.contains(",")){
					ignoreSNP=true;
					break;
				}
				
				//if the SNP has a het, ignore this SNP completely
				if (excludeSNPsWithHets && genotype.contains("/")){
					ignoreSNP=true;
					break;
				}
				
				if (debug) System.out.println("=================="
						+sample+":"+genotype);

				//get the jiggy with the genotype probabilities and the number of reads

				//PL strings look like this: 36,143,179 for genotypes AA,Aa,aa
				//these represented the probabilities that a genotype has ocurred
				//so that better genotypes have LOWER prob at this stage!

				if (debug) System.out.println("PL string = "+tokens[1]);

				float highestProb = getHighestProbability(tokens[1]);

				int numReads = Integer.parseInt(tokens[2]);

				if (debug) System.out.println("numReads = "+numReads);

				// Both thresholds are inclusive. A failing sample marks missing data, and the
				// remaining samples are still checked for calls that make the SNP ignored.
				if (highestProb>=minProbabilityRequiredForGenotypeCall &&
						numReads>=minNumReadsRequiredForGenotypeCall){

					//do nothing

				}
				else{
					allSamplesHaveData=false;
				}
				sampleIndex++;
			}

			// With outputOnlySNPsWithoutMissingData false, every entry that is not ignored is
			// written, and failed samples just become "-".
			if (!ignoreSNP && (allSamplesHaveData ||
					!outputOnlySNPsWithoutMissingData)){
				// The name joins contig and position with an underscore, e.g. chr2_1500.
				String SNPName = vcfEntry.contig+"_"+vcfEntry.position;

				if (debug) System.out.println("\n\n===========SNP on "
						+vcfEntry.contig+" at "
						+vcfEntry.position+", ref "
						+vcfEntry.ref+", alt "
						+vcfEntry.alt);

				// Each output SNP adds a column to every row and one map line: name, chromosome 1,
				// and the entry's index in the full parsed list as position. Skipped entries leave
				// gaps, e.g. 0, 2, 5.
				outputStringBuilders.get(0).append(SNPName+"\t");
				//write a line into map file
				writer.write(SNPName+"\t"+"1"+"\t"+vcfEntries.indexOf(vcfEntry));
				writer.newLine();
				
				//work out valid genotypes for each sample
				if (debug) System.out.println("reference:"+vcfEntry.ref);
				outputStringBuilders.get(1).append(vcfEntry.ref+"\t");

				// Reset so that sampleIndex again maps to header column sampleIndex+9 and output
				// row sampleIndex+2.
				sampleIndex=0;
				for (String sampleInfo : vcfEntry.sampleInfos ){

					String sample=vcfParser.headers[sampleIndex+9];

					String[] tokens = sampleInfo.split(":");

					//grab genotype for each sample
					String genotype=null;
					if (tokens[0].equals("0/0")){
						genotype=vcfEntry.ref;
					}
					else if (tokens[0].equals("0/1") || tokens[0].equals("1/0")){
						genotype=vcfEntry.ref+"/"+vcfEntry.alt;
					}
					else if (tokens[0].equals("1/1")){
						genotype=vcfEntry.alt;
					}

					if (debug) System.out.println("=================="
							+sample+":"+genotype);

					//get the jiggy with the genotype probabilities and the number of reads

					//PL strings look like this: 36,143,179 for genotypes AA,Aa,aa
					//these represented the probabilities that a genotype has ocurred
					//so that better genotypes have LOWER prob at this stage!

					if (debug) System.out.println("PL string = "+tokens[1]);

					float highestProb = getHighestProbability(tokens[1]);

					int numReads = Integer.parseInt(tokens[2]);

					if (debug) System.out.println("numReads = "+numReads);

					if (highestProb>=minProbabilityRequiredForGenotypeCall &&
							numReads>=minNumReadsRequiredForGenotypeCall){

						if (debug) System.out.println("genotype call pass");
						// The offset of 2 skips the marker-name and reference rows.
						outputStringBuilders.get(sampleIndex+2).append(genotype+"\t");
					}
					else{
						if (debug) System.out.println("sample fail -- no genotype output");
						outputStringBuilders.get(sampleIndex+2).append("-\t");
					}
					sampleIndex++;
				}
			}
		}
		writer.close();
	}

	/**
	 * get the highest probability from the PL string
	 * @param probStr: the PL string for this sample
	 * @return: the highest decimal probability of correctness from this string
	 * @throws ParseException 
	 */
	private static float getHighestProbability(String probStr) throws ParseException{

		// Returns the largest value over all PL entries, not the value for the called genotype.
		float highestProb=0f;

		String[] probStrings = probStr.split(",");

		//there are 3 possible probabilities, for different genotypes
		float[] probabilities = new float[probStrings.length];

		for (int i = 0; i < probStrings.length; i++){

			// PL is phred-scaled, so the probability is 10^(-PL/10): "0" gives 1.0, "36" about
			// 2.5E-4 and "143" about 5.0E-15, so the genotype with PL 0 yields 1.0.
			Number probability = Math.pow(10, -Integer.parseInt(probStrings[i])/10.0);
			if (debug) System.out.println("value from file = "
					+probStrings[i]+", new value = "+probability);
			

			if (probability.floatValue()>highestProb){
				highestProb=probability.floatValue();
			}
		}
		if (debug) System.out.println("highestProb ="+highestProb);

		return highestProb;
	}

}
