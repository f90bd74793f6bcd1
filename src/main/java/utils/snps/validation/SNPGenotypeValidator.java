package utils.snps.validation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import utils.entities.Contig;
import utils.entities.SNP;
import utils.entities.SNPSample;
import utils.entities.SNPSequence;
import utils.entities.VCFEntry;
import utils.snps.SNPUtils;
import utils.snps.vcf.parsing.VCFParser;
import utils.snps.vcf.parsing.freebayes.SNPConfigurator;

/*
 * This program requires the following input files:
 *       
 * A VCF file
 * A map file with names, refseq names, and parameters for each SNP, e.g.:
SNP	contig	position	revcomp
10001	Chr01_276605	248	false
10003	Contig48752	15	false
10004	Contig55755	120	false
 *
 * A tab-delimited benchmark file with names and genotypes for each sample and SNP, 
 * in the format output by TASSEL:
<TASSEL=3.0.151	Type=SNP12		Flowcell:833GJABXX
t2j6r	AC L18H138	AC L18H138	AC L18H138
1585-a-1	A	A	A
1588-b-5	A	A	A
1588-g-1	C	C	C
1588-g-3	A	A	A
1588-g-5	A	A	A
1588-g-7	A	A	A
1588-g-9	C	C	C
1588-g-11	C	C	C
1588-g-13	C	C	C
1588-g-15	C	C	C
...
 * */
public class SNPGenotypeValidator {

	static final String USAGE = "java utils.snps.validation.SNPGenotypeValidator <vcfFile> <mapFile> <benchMarkFile> <summaryFile> <detailFile> <print debug info? true|false> ";

	public static String[] headers;
	public static ArrayList<String> sampleNamesList;
	// contains results indexed by sample name
	public static HashMap<String, SampleResult> sampleResultsMap = new HashMap<String, SampleResult>();
	static boolean debug = false;
	/**
	 * This instance exists only so the static code can create the inner, non-static SampleResult.
	 */
	static SNPGenotypeValidator snpGenotypeValidator = new SNPGenotypeValidator();

	static int numBenchmarkSNPs = 0;
	static int numSNPsWithBothDataTypesPresent = 0;
	static int numBenchmarkSNPsWithRefMapPosition = 0;
	static int numBenchmarkSNPsWithoutData = 0;
	static int numVCFSNPsWithoutBenchmarkEquivalent = 0;
	static int numMultiAllelicSNPs = 0;
	static int numVCFSNPs = 0;

	static HashMap<String, SNP> referenceSNPMap = null;
	static HashMap<String, HashMap<String, String>> benchmarkData = null;

	/**
	 * Groups thousands, e.g. 12345 prints as "12,345" with the locale's separator.
	 */
	static NumberFormat bigNumberFormatter = new DecimalFormat("###,###");
	/**
	 * Keeps at most two decimals, e.g. 66.666664 prints as "66.67".
	 */
	static DecimalFormat percentageFormatter = new DecimalFormat("#.##");

	static BufferedWriter detailWriter = null;

	public static void main(String [] args){
		// Exits with status 1 unless all six arguments are given.
		if (args.length != 6){
			System.out.println("Error: incorrect number of arguments supplied. Usage:\n" + SNPGenotypeValidator.USAGE);
			System.exit(1);
		}
		try {
			File vcfFile = new File(args[0]);
			File mapFile = new File(args[1]);
			File benchMarkFile = new File(args[2]);
			File summaryFile = new File(args[3]);
			File detailFile = new File(args[4]);
			// Fixed at diploid and passed on to configureSNP.
			int ploidy = 2; // for diploid
			debug = Boolean.parseBoolean(args[5]);
			
			// This writer stays open across writeHeaderForDetailFile and benchMark and is closed
			// at the end of processVCFFile.
			detailWriter = new BufferedWriter(new FileWriter(detailFile));

			System.out.println("parsing benchmark data file");
			benchmarkData = parseBenchmarkFile(benchMarkFile);
			System.out.println("parsing reference SNP map file");
			referenceSNPMap = parseReferenceSNPMapFile(mapFile);
			System.out.println("processing VCF file");
			processVCFFile(vcfFile, ploidy);
			outputSummaryToFile(summaryFile);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes out header for detail file
	 * @throws IOException
	 */
	private static void writeHeaderForDetailFile() throws IOException{
		// write column headers
		detailWriter.write("VCF SNP" + "\t" + "benchmark SNP" + "\t");

		// one column per sample
		for (String sampleName: sampleNamesList) {
			detailWriter.write(sampleName + "\t");
		}
		detailWriter.newLine();

	}

	/**
	 * Output the results to file
	 * @param resultsFile
	 * @throws IOException
	 */
	private static void outputSummaryToFile(File resultsFile) throws IOException{

		StringBuilder summary = new StringBuilder();

		summary.append("\nResults:\n");
		summary.append("# benchmark SNPs with reference sequence position = " + bigNumberFormatter.format(numBenchmarkSNPsWithRefMapPosition) + "\n");
		summary.append("# SNPs in VCF file = " + bigNumberFormatter.format(numVCFSNPs) + "\n");
		summary.append("# VCF SNPs without benchmark equivalent = " + bigNumberFormatter.format(numVCFSNPsWithoutBenchmarkEquivalent) + "\n");
		summary.append("# VCF SNPs with benchmark equivalent = " + bigNumberFormatter.format(numVCFSNPs-numVCFSNPsWithoutBenchmarkEquivalent) + "\n");
		summary.append("# benchmark SNPs without data = " + bigNumberFormatter.format(numBenchmarkSNPsWithoutData) + "\n");
		summary.append("# usable benchmark SNPs = " + bigNumberFormatter.format(numSNPsWithBothDataTypesPresent) + "\n");
		summary.append("# multiallelic SNPs in VCF file (discarded) = " + bigNumberFormatter.format(numMultiAllelicSNPs) + "\n\n");

		// output line in tab-delimited format
		summary.append("sample\t# matched\t# mismatched\t# missing VCF calls\t# missing benchmark calls\t# missing benchmark and VCF calls\ttotal\t% correct\n");


		// one summary line per sample
		for (String sampleName: sampleNamesList) {
			// parseHeader created an entry for every listed sample, so this lookup finds one.
			SampleResult sampleResult = sampleResultsMap.get(sampleName);
			sampleResult.calculatePercentCorrect();
			// output line in tab-delimited format
			summary.append(sampleResult.toString() +"\n");
		}
		BufferedWriter writer = new BufferedWriter(new FileWriter(resultsFile));
		writer.write(summary.toString());
		writer.close();
		System.out.println(summary.toString());

	}

	/**
	 * Read the VCF file and make calls to benchMark a SNP
	 * @param vcfFile
	 * @param ploidy
	 * @throws IOException
	 */
	private static void processVCFFile(File vcfFile, int ploidy) throws IOException {

		// parseHeader must run first, because it fills sampleNamesList and sampleResultsMap, which
		// the detail header, configureSNP and benchMark all read.
		parseHeader(vcfFile, debug);
		writeHeaderForDetailFile();

		BufferedReader reader = new BufferedReader(new FileReader(vcfFile));
		String line = null;
		numVCFSNPs = 0;
		System.out.println("processing VCF SNPs");
		// process each VCFFormatSNP in the file
		while ((line = reader.readLine()) != null) {
			// Every line not starting with '#' counts as one VCF record, including those discarded
			// later.
			if (!line.startsWith("#") && !line.startsWith("##")) {
				numVCFSNPs++;
				// parse this line into a VCF entry
				VCFEntry vcfEntry = VCFParser.parseVCFLine(line);

				// Any null result is counted as multiallelic and skipped, with no detail row and
				// no progress check for that record.
				SNP snp = SNPConfigurator.configureSNP(vcfEntry, debug, sampleNamesList, ploidy);
				if (snp == null) {
					numMultiAllelicSNPs++;
					continue;
				} else {
					if (debug) System.out.println("\n&&&&&&&benchmarking VCF SNP " + snp.name);
					benchMark(benchmarkData,  snp, referenceSNPMap);
				}
				// The carriage return rewrites the same console line every 1000 records.
				if ((numVCFSNPs)%1000 == 0){
					System.out.print("\rSNPs processed: " + bigNumberFormatter.format(numVCFSNPs));
				}
			}
		}
		reader.close();
		detailWriter.close();
		System.out.println("\ndone parsing VCF file");
	}

	public static ArrayList<String> parseHeader(File vcfFile, boolean debug) throws IOException {

		System.out.println("parsing header");

		ArrayList<String> headerList = new ArrayList<String>();

		BufferedReader reader = new BufferedReader(new FileReader(vcfFile));
		String line = null;
		boolean headersParsed = false;
		// Reading stops once the single-# column header line has been handled, so data lines are
		// left for processVCFFile.
		while ((line = reader.readLine()) != null && headersParsed == false) {
			if (line.startsWith("#")) { // it's a comment              
				// the single-# line holds the column headers and sample names
				if (!line.startsWith("##")) {
					headerList.add(line + "\n");

					// get the samples names and index by their index position
					headers = line.split("\t");
					sampleNamesList = new ArrayList<String>();
					if (debug) System.out.println("extracting headers");
					// print headers to arraylist
					for (int i = 9; i < headers.length; i++) {
						sampleNamesList.add(headers[i]);
						// add a new results object for this sample to the sampleResultsMap
						SampleResult sampleResult = snpGenotypeValidator.new SampleResult();
						sampleResult.sampleName = headers[i];
						sampleResultsMap.put(headers[i],sampleResult);
						if (debug) System.out.println("added header " + headers[i]);
					}
					headersParsed = true;
				} else {
					headerList.add(line + "\n");
				}
			}
		}
		reader.close();

		return headerList;
	}

	/**
	 * Parses the benchmark data from file and stores the genotype information in a HashMap.
	 * The structure of the datastructure it returns is:
	 * 
	 * HashMap<snpName, HashMap<sampleName, genotype>>
	 * 
	 * In other words, start off by looking up the SNP name. You get back a hashmap that will
	 * use sample names to get a particular sample's genotype.
	 *  
	 * @param file
	 */
	private static HashMap<String, HashMap<String, String>> parseBenchmarkFile(File file) throws IOException {
		HashMap<String, HashMap<String, String>> snpScoringResultsLookup = new HashMap<String, HashMap<String, String>>();
		ArrayList<String> snpNames = new ArrayList<String>();

		BufferedReader reader = new BufferedReader(new FileReader(file));
		// parse header to get SNP names
		String header = reader.readLine();
		// Column 0 is the sample-name column, so SNP names start at index 1, and each one gets
		// an empty sample lookup.
		String[] headerTokens = header.split("\t");
		for (int i = 1; i < headerTokens.length; i++){
			String snpName = headerTokens[i];
			snpNames.add(snpName);
			snpScoringResultsLookup.put(snpName, new HashMap<String, String>());
		}
		String line = null;
		int lineCount = 0;
		while ((line = reader.readLine()) != null) {
			lineCount++;

			// String.split without a limit drops trailing empty fields, so a row ending in
			// blank genotypes stores nothing for those SNPs, and benchMark later counts them
			// as missing benchmark calls.
			String[] tokens = line.split("\t");
			String sampleName = tokens[0];
			for (int i = 1; i < tokens.length; i++){
				String genotype = tokens[i];
				// Column i belongs to the SNP named in header column i. A row with more
				// columns than the header throws IndexOutOfBoundsException, which is passed
				// on, so the run stops.
				String snpName = snpNames.get(i-1);
				HashMap<String, String> sampleLookup = snpScoringResultsLookup.get(snpName);
				sampleLookup.put(sampleName, genotype);
			}
		}

		reader.close();
		return snpScoringResultsLookup;
	}

	/**
	 * Parse the referenceSNPMapFile, a simple tab-delimited file with these columns:
	 * SNP	contig	position	revcomp
	 * 10001	Chr01_276605	248	false
	 * 
	 * @param snpMapFile
	 * @throws IOException
	 */
	private static HashMap<String, SNP> parseReferenceSNPMapFile(File snpMapFile) throws IOException {

		// indexed by VCF SNP name
		HashMap<String, SNP> map = new HashMap<String, SNP>();

		BufferedReader reader = new BufferedReader(new FileReader(snpMapFile));

		// ignore header row
		reader.readLine();
		String line = null;
		while ((line = reader.readLine()) != null) {
			// parse line, e.g.:
			// 10001	Contig111111	15	false						
			String tokens[] = line.split("\t");
			// generate a SNP
			SNP snp = new SNP();
			snp.name = tokens[0].trim();
			// add the SNP name to the referenceSNPMap, indexed by RefSeqName_Position

			Contig contig = new Contig();
			contig.name = tokens[1].trim();
			snp.contig = contig;
			snp.refSeqName = contig.name;

			// Integer.parseInt throws on a non-numeric position such as " 248", and the exception
			// propagates to main.
			snp.position = Integer.parseInt(tokens[2]);

			SNPSequence snpSequence = new SNPSequence();					
			// Boolean.parseBoolean gives true only for "true" in any case; anything else means not
			// reverse complemented.
			snpSequence.isReverseComplemented = Boolean.parseBoolean(tokens[3]);

			snp.snpSequence = snpSequence;
			// The key must equal the VCF SNP name looked up in benchMark, e.g. contig Chr01_276605
			// at position 248 gives "Chr01_276605_248". A repeated key overwrites the earlier SNP,
			// but the counter still goes up.
			String vcfSNPName = contig.name + "_" + snp.position;
			map.put(vcfSNPName, snp);
			numBenchmarkSNPsWithRefMapPosition++;
		}
		reader.close();
		return map;
	}

	/**
	 * Benchmark a SNP based on data in the benchMarkData hash
	 * @param benchMarkData HashMap<snpName, HashMap<sampleName, genotype>
	 * @param snpFromVCF
	 * @throws IOException 
	 */
	public static void benchMark(HashMap<String, HashMap<String, String>> benchMarkData, SNP snpFromVCF, HashMap<String, SNP> referenceSNPMap) throws IOException {

		// see whether we have benchmark data for this SNP
		if (debug) System.out.println("checking for benchmark data for this VCF SNP");
		SNP snpFromBenchmarkData = referenceSNPMap.get(snpFromVCF.name);
		if (snpFromBenchmarkData == null){
			if (debug) System.out.println("VCF SNP has no benchmark SNP equivalent");
			numVCFSNPsWithoutBenchmarkEquivalent++;
			return;
		} else {
			if (debug) System.out.println("found equivalent benchmark SNP from map -- " + snpFromBenchmarkData.name);

			// check whether benchmark data exists for this benchmark SNP
			if (debug) System.out.println("checking whether benchmark data exists for this benchmark SNP");
			HashMap<String, String> benchMarkScoresForSNP = benchMarkData.get(snpFromBenchmarkData.name);
			// have no benchmark data for this SNP
			if (benchMarkScoresForSNP == null) {
				if (debug) System.out.println("benchmark SNP has no data in this dataset");
				numBenchmarkSNPsWithoutData++;
			} else { // have both benchmark genotype data and VCF genotype data
				numSNPsWithBothDataTypesPresent++;
				// A detail row is written only when both the map entry and benchmark data exist.
				detailWriter.write(snpFromVCF.name + "\t" +  snpFromBenchmarkData.name + "\t");
				if (debug) System.out.println("iterating over samples for the SNP");
				// For each sample exactly one of the four counters is incremented, so a sample's
				// total equals numSNPsWithBothDataTypesPresent. Cells follow sampleNamesList
				// order, so they line up with the detail header.
				for (String sampleName: sampleNamesList) {
					boolean benchmarkDataMissing = false;
					boolean vcfDataMissing = false;
					if (debug) System.out.println("+++++++++++++++sample " + sampleName);

					// get the benchmark genotype of this sample for this SNP
					String benchMarkGenotype = benchMarkScoresForSNP.get(sampleName);
					if (debug) System.out.println("benchMarkGenotype raw = " + benchMarkGenotype);
					// get the VCF data of this sample
					SNPSample snpSample = snpFromVCF.getSNPSampleByName(sampleName);
					// look up the results for this sample name
					SampleResult sampleResult = sampleResultsMap.get(sampleName);


					// A null or empty benchmark genotype both count as missing.
					if (benchMarkGenotype == null || (benchMarkGenotype != null && benchMarkGenotype.equals(""))) 
						benchmarkDataMissing = true;

					if (snpSample == null || snpSample.numericalGenotypeFromVCFString.equals("")) 
						vcfDataMissing = true;

					if (debug) System.out.println("benchmarkDataMissing = " + benchmarkDataMissing);
					if (debug) System.out.println("vcfDataMissing = " + vcfDataMissing);

					// both datasets have a call
					if (!benchmarkDataMissing && !vcfDataMissing) {
						// The map's revcomp flag applies only to the benchmark genotype, and it
						// must be complemented before comparing with the VCF call.
						if (snpFromBenchmarkData.snpSequence.isReverseComplemented) {
							if (debug) System.out.println("benchMark genotype is REVERSE COMPLEMENT!");
							benchMarkGenotype = SNPUtils.complementSequence(benchMarkGenotype);
							if (debug) System.out.println("benchMarkGenotype rev comp = " + benchMarkGenotype);
						}

						String outcome = "";
						String genotypeFromVCF = SNPUtils.translateVCFGenotype(snpSample.numericalGenotypeFromVCFString, snpFromVCF);
						
						// if we have homozygous (e.g. GG rather than GC)
						// we need to truncate one of them
						if (genotypeFromVCF.charAt(0) == genotypeFromVCF.charAt(2)){
							genotypeFromVCF = genotypeFromVCF.substring(0,1);
						}

						if (debug) System.out.println("snpFromVCF.refSeqAllele  = " + snpFromVCF.refSeqAllele);
						if (debug) System.out.println("snpFromVCF.alternateAllele  = " + snpFromVCF.alternateAllele);
						if (debug) System.out.println("snpSample.numericalGenotypeFromVCFString  = " + snpSample.numericalGenotypeFromVCFString);
						if (debug) System.out.println("simple genotype from VCF  = " + genotypeFromVCF);

						// compare genotype calls in the two datasets
						if (SNPUtils.doGenotypesMatch(benchMarkGenotype, genotypeFromVCF)){
							if (debug) System.out.println("genotypes DO match");
							sampleResult.numMatched++;
							outcome = "match";
						} else {
							if (debug) System.out.println("genotypes DO NOT match");
							sampleResult.numMismatched++;
							outcome = "mismatch";
						}
						// Each cell has the form vcfGenotype:benchmarkGenotype:outcome.
						detailWriter.write(genotypeFromVCF + ":" + benchMarkGenotype + ":" + outcome + "\t");
					} else if (benchmarkDataMissing && !vcfDataMissing){
						if (debug) System.out.println("missing benchmark data for this SNP - sample combination");
						sampleResult.numMissingBenchmarkCalls++;					
						detailWriter.write("no benchmark data" + "\t");	
					}  else if (vcfDataMissing && !benchmarkDataMissing){
						if (debug) System.out.println("missing VCF data for this SNP - sample combination");
						sampleResult.numMissingVCFCalls++;					
						detailWriter.write("no VCF data" + "\t");
					}  else if (vcfDataMissing && benchmarkDataMissing){
						if (debug) System.out.println("missing VCF and benchmark data for this SNP - sample combination");
						sampleResult.numMissingBenchmarkAndVCFCalls++;					
						detailWriter.write("no VCF or benchmark data" + "\t");
					}
				}
				detailWriter.newLine();
			}
		}
	}

	public class SampleResult {

		public String sampleName;
		public int numMatched;
		public int numMismatched;
		public int numMissingVCFCalls;
		public int numMissingBenchmarkCalls;
		public int numMissingBenchmarkAndVCFCalls;
		public float percentCorrect;

		/**
		 * The total includes the missing-call counts, unlike the percentage.
		 */
		private int computeTotal(){
			return numMatched + numMismatched + numMissingVCFCalls + numMissingBenchmarkCalls + numMissingBenchmarkAndVCFCalls;
		}

		@Override
		public String toString(){
			// output line in tab-delimited format
			return(sampleName +"\t" + numMatched + "\t" + numMismatched + "\t" + numMissingVCFCalls + "\t" + numMissingBenchmarkCalls + "\t" + numMissingBenchmarkAndVCFCalls + "\t" + computeTotal() + "\t" + percentageFormatter.format(percentCorrect));

		}

		public void calculatePercentCorrect(){
			// Missing calls are left out of the denominator, e.g. 8 matched and 2 mismatched give
			// 80. With neither kind the float division gives NaN rather than throwing.
			percentCorrect = (float)numMatched/(numMatched+numMismatched) * 100;

		}
	}
}
