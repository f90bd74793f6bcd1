/*
 * Builds a smaller BLASTResult that keeps, for each query, a window of its hits after filtering,
 * and writes it as a tab-delimited table. extractTopBLASTHits chooses the XML SAX parser or the
 * standard 12-column table parser by the input path's suffix, then passes the parsed result to
 * GenerateStrudelFormatFromTopBLASTHits.filterAllHits. For each query that still has hits, it
 * makes a new query with the same name and length. It adds the hits at positions
 * numTopHitsToExclude through numTopHitsToExclude+numTopHits-1, in the order filterAllHits leaves
 * them. main reads the five arguments, runs the extraction and writes the result in either
 * standard or extended table format.
 */
package utils.blast;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;

import utils.blast.xmlparser.BLASTHit;
import utils.blast.xmlparser.BLASTQuery;
import utils.blast.xmlparser.BLASTResult;
import utils.blast.xmlparser.BLAST_SAXParser;
import utils.paralogs.GenerateStrudelFormatFromTopBLASTHits;

/*
 * Given a big BLASTResult data structure, extract the top N hits
 * between each query and its targets
 * and create a new, smaller BLASTResult data structure
 * using only those hits
 * 
 * outputs tab-delimited table (standard or extended) with only the top hits
 */
public class GetTopBLASTHits {

	static final String USAGE = "java -Xmx4g utils.blast.GetTopBLASTHits <inputFile, xml or txt> <outputFile, txt> <output extended table format true|false> <# top hits to output> <# top hits to exclude>";
	static final int FILETYPE_XML = 1;
	static final int FILETYPE_TXT = 2;

	static boolean debug = false;

	public static void main(String[] args) {

		try{

			//get command line arguments
			if(args.length != 5){
				System.out.println(USAGE);
				System.exit(1);
			}

			String inputFilePath = args[0];
			String outputFilePath = args[1];
			boolean outputExtendedTableFormat = Boolean.parseBoolean(args[2]);
			int numTopHits = Integer.parseInt(args[3]);
			int numTopHitsToExclude = Integer.parseInt(args[4]);

			System.out.println("extracting top BLAST hits");
			System.out.println("numTopHits = " + numTopHits);
			System.out.println("numTopHitsToExclude = " + numTopHitsToExclude);
			
			BLASTResult blastResultTopHitsOnly = extractTopBLASTHits(inputFilePath, numTopHits, numTopHitsToExclude);

			//output results
			System.out.println("\noutputting results to file");
			if(outputExtendedTableFormat)
				blastResultTopHitsOnly.outputTopHSPsInExtendedTableFormat(new File(outputFilePath));
			else
				blastResultTopHitsOnly.outputTopHSPsInStandardTableFormat(new File(outputFilePath));

			System.out.println("done");

		}catch(Exception e){
			e.printStackTrace();
		}

	}// end main

	public static BLASTResult extractTopBLASTHits(
			String inputFilePath,
			int numTopHits,
			int numTopHitsToExclude) throws IOException, ParseException{

		BLASTResult blastResultTopHitsOnly = new BLASTResult();

		//figure out whether filetype = xml or txt
		int fileType = -1;

		// The suffix test has no dot, so any path ending in "xml" counts as XML. Every other path
		// is parsed as a standard table, which means extended columns in the input are ignored.
		if(inputFilePath.endsWith("xml")){
			fileType = FILETYPE_XML;

		}else{
			fileType = FILETYPE_TXT;

		}

		System.out.println("parsing BLAST result");

		BLASTResult unfilteredBlastResult = null;

		if(fileType == FILETYPE_XML){
			//parse XML file
			BLAST_SAXParser parser = new BLAST_SAXParser();
			unfilteredBlastResult = parser.parseBLASTOutputXML(parser, inputFilePath);

		}else{
			//parse tab-delimited text file
			unfilteredBlastResult = BLASTTableParser.parseBLASTOutputTable(new File(inputFilePath), false);
		}

		System.out.println("done parsing raw BLAST result");
		unfilteredBlastResult.printShortSummary();

		System.out.println("filtering raw BLAST result");

		BLASTResult filteredBlastResult = GenerateStrudelFormatFromTopBLASTHits.filterAllHits(unfilteredBlastResult);

		System.out.println("done filtering raw BLAST result");

		if(debug)
			filteredBlastResult.printFullSummary();
		else
			filteredBlastResult.printShortSummary();

		System.out.println("\nextracting top hits");
		int count = 0;
		
		for(BLASTQuery query: filteredBlastResult.blastQueries){
			
			count++;
			if(debug) System.out.println("\n=====query = " + query.name);

			// Queries left with no hits after filtering are dropped, so the output can hold fewer
			// queries than the input.
			if(query.blastHits.size() > 0){

				BLASTQuery newQuery = new BLASTQuery();
				newQuery.name = query.name;
				newQuery.queryLength = query.queryLength;
				blastResultTopHitsOnly.blastQueries.add(newQuery);

				if(debug) System.out.println("adding query " + newQuery.name);

				//add only top hits to new consolidated blast results data structure
				for(int i = 0; i < numTopHits; i++ ){

					// For example, with numTopHits 3, numTopHitsToExclude 1 and five hits, indices
					// 1, 2 and 3 are kept. With only two hits, index 1 is kept and index 2
					// triggers the break.
					int index = i + numTopHitsToExclude;

					//array index start = 0
					if(index + 1 > query.blastHits.size()){
						break;
					}

					BLASTHit topHit = query.blastHits.get(index);
					// The same BLASTHit object is added rather than a copy, so both results share
					// it.
					newQuery.blastHits.add(topHit);

					if(debug) System.out.println("adding hit " + topHit.name);
				}
			}
		}
		
		// This figure counts queries kept, not hits.
		System.out.println("\n# top hits extracted = " + blastResultTopHitsOnly.blastQueries.size());
		
		return blastResultTopHitsOnly;
	}

}
