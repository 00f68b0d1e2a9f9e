package basicMsg;

import java.io.File;
import java.util.Comparator;

/**
 * Listing order used by GetAttributes.sort: folders before files, then by name ignoring case.
 */
public class FileComparator implements Comparator<File> {

	@Override
	public int compare(File lhs, File rhs) {
		if (lhs.isDirectory() != rhs.isDirectory()) {
			return lhs.isDirectory() ? -1 : 1;
		}
		return lhs.getName().compareToIgnoreCase(rhs.getName());
	}
}
