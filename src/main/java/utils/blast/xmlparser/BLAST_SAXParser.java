/*
 * Builds a BLASTResult from BLAST XML as a SAX handler. startElement opens a new query, hit or HSP
 * and links each hit and HSP to its parent as soon as the tag opens. endElement copies the trimmed
 * text of each leaf element into the object that is open. A query joins the result only when its
 * Iteration closes. The current query, hit and HSP fields carry this nesting between callbacks, so
 * Iteration must enclose Hit and Hit must enclose Hsp.
 */
package utils.blast.xmlparser;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads BLAST XML output (-outfmt 5) into a BLASTResult: one BLASTQuery per Iteration, one
 * BLASTHit per Hit and one BLAST_HSP per Hsp.
 */
public class BLAST_SAXParser extends DefaultHandler {

	/**
	 * Prefix of the IDs that BLAST assigns to database entries; a hit whose ID starts with it is
	 * renamed from its definition line.
	 */
	static final String BLAST_MADE_UP_ID = "gnl|BL_ORD_ID|";

	BLASTResult blastResult;
	BLASTQuery currentQuery;
	BLASTHit currentHit;
	BLAST_HSP currentHSP;
	int gaps;
	String querySeq;
	/**
	 * Emptied at every start tag and filled by characters, so at an end tag it holds the text
	 * since the last start tag, which for a leaf element is exactly its content.
	 */
	StringBuilder text = new StringBuilder();

	/**
	 * Parses the file with the given handler and returns the result it filled. The DTD that BLAST
	 * names on the web is not loaded.
	 */
	public BLASTResult parseBLASTOutputXML(BLAST_SAXParser handler, String blastXMLFilePath) throws IOException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Keeps the parser from fetching the DTD named in the DOCTYPE line, so parsing needs
			// no network access.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.newSAXParser().parse(new File(blastXMLFilePath), handler);
		} catch (SAXException e) {
			throw new IOException(e);
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		}
		// The result is read from the handler argument, not from this instance.
		return handler.blastResult;
	}

	@Override
	public void startDocument() {
		blastResult = new BLASTResult();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
		if (qName.equals("Iteration")) {
			currentQuery = new BLASTQuery();
		} else if (qName.equals("Hit")) {
			currentHit = new BLASTHit();
			// The hit joins its query before any of its fields are read, and relies on the
			// enclosing Iteration having set currentQuery.
			currentQuery.blastHits.add(currentHit);
		} else if (qName.equals("Hsp")) {
			currentHSP = new BLAST_HSP();
			currentHSP.parentHit = currentHit;
			currentHit.hspList.add(currentHSP);
			// Reset for each HSP, so an HSP without Hsp_gaps counts no gaps instead of the
			// previous HSP's.
			gaps = 0;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String value = text.toString().trim();
		switch (qName) {
		// Keeps only the first word, e.g. "contig1 first contig" becomes "contig1".
		case "Iteration_query-def": currentQuery.name = value.split("\\s+")[0]; break;
		case "Iteration_query-len": currentQuery.queryLength = Integer.parseInt(value); break;
		case "Iteration_message": currentQuery.iterationMessage = value; break;
		case "Iteration":
			blastResult.addBLASTQuery(currentQuery);
			if (blastResult.blastQueries.size() % 1000 == 0) {
				System.out.print("\rqueries parsed: " + blastResult.blastQueries.size());
			}
			break;
		case "Hit_id": currentHit.name = value; break;
		// an ID that BLAST made up itself stands for the first word of the definition line, as in
		// BLAST's tabular output
		case "Hit_def":
			// Needs Hit_id read first: "gnl|BL_ORD_ID|4" with "contig5 paralog" becomes "contig5",
			// while an ID such as "contig7" is kept.
			if (currentHit.name.startsWith(BLAST_MADE_UP_ID)) {
				currentHit.name = value.split("\\s+")[0];
			}
			break;
		case "Hit_len": currentHit.length = Integer.parseInt(value); break;
		case "Hsp_num": currentHSP.hspNum = Integer.parseInt(value); break;
		case "Hsp_bit-score": currentHSP.bitScore = Float.parseFloat(value); break;
		case "Hsp_score": currentHSP.score = Float.parseFloat(value); break;
		case "Hsp_evalue": currentHSP.eValue = Double.valueOf(value); break;
		case "Hsp_query-from": currentHSP.queryFrom = Integer.parseInt(value); break;
		case "Hsp_query-to": currentHSP.queryTo = Integer.parseInt(value); break;
		case "Hsp_hit-from": currentHSP.hitFrom = Integer.parseInt(value); break;
		case "Hsp_hit-to": currentHSP.hitTo = Integer.parseInt(value); break;
		case "Hsp_query-frame": currentHSP.queryFrame = Integer.parseInt(value); break;
		case "Hsp_hit-frame": currentHSP.hitFrame = Integer.parseInt(value); break;
		case "Hsp_identity": currentHSP.identity = Integer.parseInt(value); break;
		case "Hsp_positive": currentHSP.positive = Integer.parseInt(value); break;
		case "Hsp_gaps": gaps = Integer.parseInt(value); break;
		case "Hsp_align-len": currentHSP.alignLength = Integer.parseInt(value); break;
		case "Hsp_qseq": querySeq = value; break;
		case "Hsp_hseq":
			// Needs Hsp_qseq read before Hsp_hseq; "ACGTTACG-TA" and "ACG-TACGGTC" have one gap
			// run each, giving 2.
			currentHSP.numGapOpenings = countGapRuns(querySeq) + countGapRuns(value);
			break;
		case "Hsp":
			currentHSP.identityPercent = 100f * currentHSP.identity / currentHSP.alignLength;
			// With identity 8, gaps 2 and length 11 this gives 72.72727 percent identity and 11 -
			// 8 - 2 = 1 mismatch.
			currentHSP.numMismatches = currentHSP.alignLength - currentHSP.identity - gaps;
			break;
		default: break;
		}
	}

	/**
	 * Counts the runs of '-' in an aligned sequence, each run being one gap opening.
	 */
	static int countGapRuns(String alignedSeq) {
		int runs = 0;
		for (int i = 0; i < alignedSeq.length(); i++) {
			// A dash counts only where no dash precedes it, so "A--C-" has 2 runs and a string
			// without dashes has 0.
			if (alignedSeq.charAt(i) == '-' && (i == 0 || alignedSeq.charAt(i - 1) != '-')) {
				runs++;
			}
		}
		return runs;
	}
}
