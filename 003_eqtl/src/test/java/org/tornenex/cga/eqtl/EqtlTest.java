/*
 * Tests FileConversions, the header lookup of FirehoseConnector, and a whole aliquot import.
 * FileConversions works on fixed absolute folders, so withFiles creates them, fills them and
 * removes what it made around each job. The import test runs FirehoseConnector with a
 * FirehoseStandIn given a samples table. It then checks both the files written and the rows the
 * FirehoseStandIn recorded.
 */
package org.tornenex.cga.eqtl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.tornenex.cga.stubs.FirehoseStandIn;

public class EqtlTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the files at the paths that the code names, runs the job, and removes the folders it
	 * made, or only the files where the folder was there already.
	 */
	private void withFiles(String folder, String[][] files, Runnable job) throws IOException {
		File dir = new File(folder);
		File made = null;
		// Walks up while folders are missing, leaving made at the topmost one that mkdirs will
		// create. For a/b/c where only a exists, made ends as a/b, and cleanup deletes from there.
		for (File f = dir; f != null && !f.exists(); f = f.getParentFile()) made = f;
		dir.mkdirs();
		try {
			for (String[] file : files) Files.write(new File(dir, file[0]).toPath(), file[1].getBytes());
			job.run();
		} finally {
			if (made != null) {
				// Reverse order puts each path before its parent, since a child's path compares
				// greater than the path it extends. Each folder is therefore empty when it is
				// deleted.
				Files.walk(made.toPath()).sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
			} else {
				// The folder existed already, so only the written files are deleted and everything
				// else stays.
				for (String[] file : files) new File(dir, file[0]).delete();
			}
		}
	}

	@Test
	public void alignsTheK562RowsToTheGeneRows() throws IOException {
		String dir = "/Users/analyst/Documents/GTEx/Factorial/GCT";
		// The output follows the gene rows of the gct file after its three header lines. GENE2,
		// missing from K562.txt, gets NA, and GENE9, missing from the gct file, is dropped. The
		// empty K562_aligned.txt is listed so that cleanup also removes the output when the folder
		// already existed.
		withFiles(dir, new String[][] {
				{ "K562.txt", "GENE1\t1.5\t2.5\nGENE3\t3.0\t4.0\nGENE9\t9\t9\n" },
				{ "DSN_exons.rpkm.gct", "#1.2\n3\t2\nName\tDescription\tS1\nE1\tGENE1\t0.1\nE2\tGENE2\t0.2\nE3\tGENE3\t0.3\n" },
				{ "K562_aligned.txt", "" } }, () -> {
			FileConversions.main(new String[0]);
			try {
				assertEquals(Arrays.asList("GENE1\t1.5\t2.5", "GENE2\tNA", "GENE3\t3.0\t4.0"),
						Files.readAllLines(new File(dir, "K562_aligned.txt").toPath()));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void readsTheTranscriptMap() throws IOException {
		// Each row holds gene, chromosome and position, and the map stores the last two as
		// chromosome:position under the gene.
		withFiles("/Users/analyst/Documents/eQTL", new String[][] { { "transCoord.txt", "TP53\t17\t7565097\nBRCA2\t13\t32889611\n" } }, () -> {
			try {
				HashMap<String, String> map = FileConversions.getAccsFromTranscriptMap();
				assertEquals(2, map.size());
				assertEquals("17:7565097", map.get("TP53"));
				assertEquals("13:32889611", map.get("BRCA2"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void findsHeaderFields() {
		// Age appears twice and the first match, index 1, is returned. The lookup is
		// case-sensitive, and a missing name throws a RuntimeException that quotes it.
		String[] header = { "Aliquot", "Age", "Gender", "Age" };
		assertEquals(1, FirehoseConnector.getFieldIndex(header, "Age"));
		try {
			FirehoseConnector.getFieldIndex(header, "age");
			fail("the match is case-sensitive");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("'age'"));
		}
	}

	@Test
	public void importsAliquotsThroughTheServers() throws Exception {
		File samples = tmp.newFile("samples.tsv");
		Files.write(samples.toPath(), ("Aliquot\tIndividual\tSample\tTissue Site\tTissue Site Detail\tExport Date\tAge\tEthnicity\tGender\tSample Post-Mortem Interval\n"
				+ "AL-1\tGTEX-01\tGTEX-01-S1\tBrain\tBrain - Cerebellum (BA9)\t03/14/2011\t61\tWhite\tMale\t12\n"
				+ "AL-2\tK-562\tK-562\tCell Line\t\t11/02/2010\t53\tNA\tFemale\t0\n").getBytes());
		File dir = tmp.newFolder("imports");
		// The port comes from the http.proxyPort system property, and Integer.parseInt throws when
		// that property is not set.
		FirehoseStandIn standIn = new FirehoseStandIn(Integer.parseInt(System.getProperty("http.proxyPort")), samples);
		PrintStream err = System.err;
		ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
		StringWriter log = new StringWriter();
		try {
			// System.err is replaced to capture the warning. The finally block restores it and
			// stops the FirehoseStandIn, so a failing import leaves neither changed.
			System.setErr(new PrintStream(errBytes, true));
			HashMap<String, String> files = new HashMap<String, String>();
			files.put("AL-1", "/data/al1.bam");
			files.put("AL-2", "/data/al2.bam");
			// AL-9 is missing from the samples table, so it must be reported on stderr and in the
			// log, and must appear in no file or row.
			files.put("AL-9", "/data/al9.bam");
			new FirehoseConnector("ws1", new PrintWriter(new StringWriter())).importIntoFirehose(files, "analyst:se\"cret", dir.getPath(),
					new PrintWriter(log, true), true, "individual_id\tsample_id\ttissue_site\ttissue_site_detail\tbam\taliquot\tdate\n");
		} finally {
			System.setErr(err);
			standIn.stop();
		}
		assertTrue(errBytes.toString().contains("AL-9 not found in BSP!"));
		assertTrue(log.toString().contains("AL-9 not found in BSP!"));

		// The date 03/14/2011 becomes 2011-03-14, and the K-562 sample id gains its aliquot,
		// giving K-562-AL-2. The empty tissue site detail stays an empty field.
		String sample1 = "GTEX-01\tGTEX-01-S1\tBrain\tBrain - Cerebellum (BA9)\t/data/al1.bam\tAL-1\t2011-03-14";
		String sample2 = "K-562\tK-562-AL-2\tCell Line\t\t/data/al2.bam\tAL-2\t2010-11-02";
		assertEquals(lines("individual_id\tsample_id\ttissue_site\ttissue_site_detail\tbam\taliquot\tdate", sample1, sample2),
				sorted(new File(dir, "imports.txt")));
		// Set names join the words with underscores and drop hyphens and brackets, so "Brain -
		// Cerebellum (BA9)" becomes Brain_Cerebellum_BA9. AL-2 has no detail, so it is missing
		// from the detail file.
		assertEquals(lines("sample_set_id\tsample_id", "Brain\tGTEX-01-S1", "Cell_Line\tK-562-AL-2"), sorted(new File(dir, "imports_tissueSite.txt")));
		assertEquals(lines("sample_set_id\tsample_id", "Brain_Cerebellum_BA9\tGTEX-01-S1"), sorted(new File(dir, "imports_tissueSiteDetail.txt")));
		assertEquals(lines("sample_set_id\tsample_id", "AllSamples\tGTEX-01-S1", "AllSamples\tK-562-AL-2"), sorted(new File(dir, "imports_sampleSet_All.txt")));
		assertEquals(lines("individual_id\tage\tethnicity\tgender\tpm_interval", "GTEX-01\t61\tWhite\tMale\t12", "K-562\t53\tNA\tFemale\t0"),
				sorted(new File(dir, "imports_individual.txt")));

		// The recorded rows have no header line and match the data rows of the files.
		assertEquals(lines(sample1, sample2), sortedRows(standIn.getRows("ws1", "Sample")));
		assertEquals(lines("AllSamples\tGTEX-01-S1", "AllSamples\tK-562-AL-2", "Brain\tGTEX-01-S1", "Brain_Cerebellum_BA9\tGTEX-01-S1", "Cell_Line\tK-562-AL-2"),
				sortedRows(standIn.getRows("ws1", "Sample_Set")));
		assertEquals(lines("GTEX-01\t61\tWhite\tMale\t12", "K-562\t53\tNA\tFemale\t0"), sortedRows(standIn.getRows("ws1", "Individual")));
	}

	private static List<String> lines(String... lines) {
		return Arrays.asList(lines);
	}

	/** The header line, then the rows sorted, since the aliquots come in a hash map's order. */
	private static List<String> sorted(File f) throws IOException {
		// The list from readAllLines is sorted in place after index 0. An empty file makes
		// subList(1, 0) throw.
		List<String> all = Files.readAllLines(f.toPath());
		all.subList(1, all.size()).sort(null);
		return all;
	}

	private static List<String> sortedRows(List<String> rows) {
		rows.sort(null);
		return rows;
	}
}
