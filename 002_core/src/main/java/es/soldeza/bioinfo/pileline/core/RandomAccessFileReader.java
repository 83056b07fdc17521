package es.soldeza.bioinfo.pileline.core;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads whole lines at byte offsets of a file. Its position is the start of the line after the
 * last one read, and is kept apart from the file pointer, which others may move.
 */
public class RandomAccessFileReader {
	private static final int BLOCK = 4096;

	private RandomAccessFile file;
	private long currentPos = 0;
	private byte[] buffer = new byte[BLOCK];

	public RandomAccessFileReader(File file) throws IOException {
		this.file = new RandomAccessFile(file, "r");
	}

	/**
	 * The offset where the line holding byte pos starts; a line's closing newline belongs to that
	 * line.
	 */
	public long getStartOfLine(long pos) throws IOException {
		long end = pos;
		while (end > 0) {
			long begin = Math.max(0, end - BLOCK);
			int length = (int) (end - begin);
			file.seek(begin);
			file.readFully(buffer, 0, length);
			for (int i = length - 1; i >= 0; i--) {
				if (buffer[i] == '\n') return begin + i + 1;
			}
			end = begin;
		}
		return 0;
	}

	/**
	 * Reads the line that starts at pos and moves to the start of the next line; null at the end
	 * of the file.
	 */
	public String readLine(long pos) throws IOException {
		file.seek(pos);
		String line = file.readLine();
		currentPos = file.getFilePointer();
		return line;
	}

	public String readLine() throws IOException {
		return readLine(currentPos);
	}

	public long getCurrentPos() {
		return currentPos;
	}

	public RandomAccessFile getRandomAccessFile() {
		return file;
	}
}
