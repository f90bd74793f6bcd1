/*
 * Reads a tab-separated BLAST result table line by line and builds a BLASTResult tree of queries,
 * hits and HSPs from it. Each line describes one HSP: its query is looked up by name in the result
 * and created if absent, then its hit is looked up within that query and created if absent, and a
 * new HSP is appended to that hit. Columns 0 to 11 are always read, and with extendedFormat
 * columns 12 to 16 add lengths, titles and coverage values. main parses the file named by the
 * first argument, using the second argument as the extended-format flag, and prints both
 * summaries.
 */
package utils.blast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;

import utils.blast.xmlparser.BLASTHit;
import utils.blast.xmlparser.BLASTQuery;
import utils.blast.xmlparser.BLASTResult;
import utils.blast.xmlparser.BLAST_HSP;

public class BLASTTableParser {

	final String USAGE = "java -Xmx2g utils.blast.BLASTTableParser <blastFile>";

	static boolean debug = false;

	/**
	 * E-values are parsed with this scientific-notation pattern, whose exponent marker is an
	 * upper-case E, which is why the text is upper-cased before parsing.
	 */
	static DecimalFormat decimalFormat = new DecimalFormat("0.#E0");

	public static void main(String[] args) {

		try{

			BLASTResult result = parseBLASTOutputTable(new File(args[0]), new Boolean(args[1]));
			result.printFullSummary();
			result.printShortSummary();
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	public static BLASTResult parseBLASTOutputTable(File blastTableFile, boolean extendedFormat) throws IOException, ParseException{

		BLASTResult blastResult = new BLASTResult();

		BufferedReader reader = new BufferedReader(new FileReader(blastTableFile));

		String line = null;

		int linesParsed = 0;
		while((line = reader.readLine()) != null){
			if(debug)System.out.println("line: " + line);
			linesParsed++;
			// Progress is printed every 1000 lines, and the carriage return overwrites the same
			// console line each time.
			if(linesParsed % 1000 == 0){
				System.out.print("\rlines parsed: " + linesParsed);
			}

			// A line with fewer than 12 fields, or fewer than 17 in extended mode, throws
			// ArrayIndexOutOfBoundsException and ends the parse.
			String[] tokens = line.split("\t");
			String queryName = tokens[0].trim();
			String hitName = tokens[1].trim();

			String perctID = tokens[2];
			String alignmentLength = tokens[3];
			String mismatches = tokens[4];
			String gapOpenings = tokens[5];
			String queryStart = tokens[6];
			String queryEnd = tokens[7];
			String subjectStart = tokens[8];
			String subjectEnd = tokens[9];
			String eValue = tokens[10];
			String bitScore = tokens[11];

			//header information
			String qlen = null;
			String slen = null;
			String salltitles = null;
			String qcovs = null;

			//hsp-only information
			String qcovhsp = null;

			//check extended format
			if(extendedFormat){

				qlen =  tokens[12];
				slen =  tokens[13];
				salltitles = tokens[14];
				qcovs = tokens[15];
				qcovhsp = tokens[16];

			}

			// Reusing an existing query means every line with the same query name feeds one
			// BLASTQuery, even when those lines are not adjacent.
			BLASTQuery query = blastResult.getBLASTQueryFromLookup(queryName);

			if(query == null){
				query = new BLASTQuery();
				query.name = queryName;
				blastResult.addBLASTQuery(query);
			}

			if(debug)System.out.println("parsing hits for query " + query.name);

			BLASTHit hit = query.getBLASTHitByName(hitName);

			if(hit == null){

				hit = new BLASTHit();
				query.blastHits.add(hit);

				hit.name = hitName;

				//set header information
				if(extendedFormat){
					hit.allTitles = salltitles;
					hit.totalQueryCoverage = Integer.parseInt(qcovs);
					hit.queryLength = Integer.parseInt(qlen);
					hit.subjectLength = Integer.parseInt(slen);
				}

				if(debug)System.out.println("adding hit " + hit.name);
			}

			BLAST_HSP hsp = new BLAST_HSP();
			hit.hspList.add(hsp);
			hsp.parentHit = hit;

			hsp.identityPercent 	= Float.parseFloat(perctID);
			hsp.alignLength 		= Integer.parseInt(alignmentLength);
			hsp.numMismatches 		= Integer.parseInt(mismatches);
			hsp.numGapOpenings 		= Integer.parseInt(gapOpenings);
			hsp.queryFrom 			= Integer.parseInt(queryStart);
			hsp.queryTo 			= Integer.parseInt(queryEnd);
			hsp.hitFrom 			= Integer.parseInt(subjectStart);
			hsp.hitTo 				= Integer.parseInt(subjectEnd);
			// For example, "1e-10" becomes "1E-10", which parses to 1.0E-10.
			hsp.eValue 				= decimalFormat.parse(eValue.toUpperCase());

			if(extendedFormat){
				hsp.queryCoverageHSPOnly = Integer.parseInt(qcovhsp);
			}

			if(debug)System.out.println("parsed e-value = " + hsp.eValue);

			if(debug)System.out.println("String e-value = " + eValue);
			if(debug)System.out.println("formatted e-value = " + decimalFormat.format(hsp.eValue));

			hsp.bitScore 			= Float.parseFloat(bitScore);

			// hspNum is the position indexOf reports in the hit's list, so the first line for a
			// hit gets 0.
			hsp.hspNum = hit.hspList.indexOf(hsp);
		}

		reader.close();

		System.out.println();
		System.out.println("done parsing BLAST result");
		System.out.println("total # lines parsed: " + linesParsed);

		return blastResult;

	}
	


}
