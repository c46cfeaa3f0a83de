package seq;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import seq.app.AlignIRApp;
import seq.app.Application;

/**
 A JTable model to display an alignment view
 **/
public class SequenceTableModel extends AbstractTableModel {
	private int sequenceCount;
	/** Columns format */
    private SequenceColumns columnInfo;
    
    /** The row data */
    private RowData[] rows;
    
    /** The alignment */
    Sequence2 alignment;
    
    /** The sequences */
    private Sequence[] sequences;

    /** The total length of rows */
    private int cachedLength = -1;
    
    /** Whether the sequences are sorted when the rows are built */
    private boolean sorted = false;
    
    /** Boolean application setting read when the model is created */
    boolean savedSetting = AlignIRApp.getPreferences().getBoolean(labels[3], false);
    
    /** Flags if the load operation was cancelled */
    private boolean cancelled = false;
    private CharCounterList highlight;
    
    /** For formatting row indices */
	private static NumberFormat rowNumberFormat;

	private static final String[] labels;

	static {
		String[] decoded = new String[5];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\b';
		int pos = -1;
		if (packedLength > 0) outer: while (true) {
			int seed = 105;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				String value = decode(seed, toCharArray(chunk));
				switch (stage) {
				case 0:
					decoded[count++] = value;
					if ((pos += chunkLength) < packedLength) {
						chunkLength = packed.charAt(pos);
						break;
					}
					break outer;
				default:
					decoded[count++] = value;
					if ((pos += chunkLength) < packedLength) {
						chunkLength = packed.charAt(pos);
						continue outer;
					}
					// Switch to the second block of strings
					packed = "";
					packedLength = ""
							.length();
					chunkLength = '\u0019';
					pos = -1;
					break;
				}
				seed = 110;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
		labels = decoded;
		rowNumberFormat = NumberFormat.getIntegerInstance();
		rowNumberFormat.setMinimumIntegerDigits(3);
		rowNumberFormat.setMaximumIntegerDigits(3);
	}

	/**
     Create the model and populate the initial values
     @param aln The alignment
     @param seqs The array of sequences to display
     @param mode 3 to read the sequences directly, otherwise they are read
     through an alignment window
     @param start The first column
     @param end The last column
     */
    public static SequenceTableModel create(Sequence2 aln, 
    		Sequence[] seqs, int mode, int start, int end)
    {
        SequenceTableModel model =  new SequenceTableModel();
        model.initialize(seqs, aln, true, mode, start, end);
        return model;
    }
    
    protected SequenceTableModel() {
    	
    }
    
    /**
     Load a new sequence
     */
    void setSequence(Sequence2 source) {
    	initialize(SequenceLayout.of(source).getSequences(), source, sorted, 2, 0, 
    			source.getLength()-1);
    }
    
    /**
     * Initialize this model
     * @param seqs The sequences
     * @param aln The alignment source
     * @param sort True to sort sequences
     * @param mode 3 to read the sequences directly
     * @param start The first column
     * @param end The last column
     */
    private void initialize(Sequence[] seqs, Sequence2 aln, boolean sort, 
    		int mode, int start, int end) {
        // Build the sequence of rows
    	sequences = seqs;
    	sorted = sort;
    	alignment = aln;
        buildRows(); 
        
        if (mode == 3) {
        	fillRange(start, end);
        } else {
        	updateRange(start, end);
        }
    }
    
    /**
     Update columns for the given range
     @param start The first column
     @param end The last column
     */
    private void updateRange(int start, int end) {
    	// Reset the cached total length
    	cachedLength = -1;
    	
    	AlignmentWindow alignment = new AlignmentWindow(sequences);

    	/*
    	 * Build a consensus sequence for each column
    	 */
		ConsensusCaller builder = new ConsensusCaller();

    	for (int i=start; i <= end && !isCancelled(); i++) {        
			int column = i;
			Vector<Sequence> coveringCols = alignment.advanceTo(column);
			builder.callCoveredBases(coveringCols, column);
			if (builder.hasConflict()) {
				SequenceColumns.markConflict(columnInfo, i);
			}
        }

    	if (!isCancelled()) {
    		// Mark rows that differ from the consensus
    		fillHighlights(alignment);
    	}
}

    /**
     * Add all nucleotides in the alignment
     * @param start The alignment start
     * @param end The alignment end
     */
    private void fillRange(int start, int end) {
		cachedLength = -1;
		
    	/*
    	 * Build a consensus for each column, reading the sequences
    	 * directly.
    	 */
		ConsensusCaller builder = new ConsensusCaller();
    	
    	for (int i=start;i<=end;i++) {        
			builder.callWithGaps(sequences, i);
			
			if (builder.hasConflict()) {
				SequenceColumns.markConflict(columnInfo, i);
			}
        }
    	
    	fillSimple();
}


	/**
	 * Check whether all residues match in a column
	 * @param id The table column
	 * @return True if all residues completely match
	 */
	protected boolean isMatchAt(int id) {
		// The first and last columns never match
		char residue = getResidue(id);
		if((id == 0) || isLastColumn(id)) {
			return false;
		}

		return CharCounterList.checkAllCharsMatch(
			// Offset by 1 to account for the name column
			highlight, id-1, residue);
	}

	/**
	 * Check the residues of a column against the consensus residue
	 * @param id The table column
	 * @return The result of the check, false for the first and last columns
	 */
	protected boolean isGapMatchAt(int id) {
		// The first and last columns never match
		char residue = getResidue(id);
		if((id == 0) || isLastColumn(id)) {
			return false;
		}

		return CharCounterList.checkUnseen(
			// Offset by 1 to account for the name column
			highlight, id-1, residue);
	}
	
	public boolean isMatchedColumn(int i) {
		// The first and last columns are never matched
		if((i == 0) || isLastColumn(i)) {
			return false;
		}

		return highlight.hasContent(i-1);
	}
	
	/**
	 * Check whether the column and, for gapped alignments, every row's
	 * cell in it meet the width criteria
	 * @param i The table column
	 * @param gapOnly Determine whether only gaps are highlighted
	 * @param width The allowable match width or total gap width
	 * @return True if all checked values meet the criteria
	 */
	protected boolean isBlocked(int i, boolean gapOnly, int width) {
		// The first and last columns are never blocked
		if((i == 0) || isLastColumn(i)) {
			return false;
		}

		// Are the criteria met?
		if (!isGapBlocked(getColumnFlag(i), gapOnly, width)) {
			return false;
		}
		
		if (alignment.isGapped()) {
			// Every row holding an alignment must also meet the criteria
			for (int d = 0; d < getRowCount()-1; d++) {
				int cellWidth = RowData.cellWidth(rows[d], i);
				if ((cellWidth != -5678) && 
						ItemList.isGroup(RowData.sequenceOf(rows[d]))){
					if (!isGapBlocked(cellWidth, gapOnly, width)) {
						return false;
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Determine if a value meets the width criteria
	 * @param side The value to check
	 * @param gapOnly Determine whether only gaps are highlighted
	 * @param width The allowable match width or total gap width
	 * @return True if side meets the criteria
	 */
	private boolean isGapBlocked(int side, boolean gapOnly, int width) {
		if (gapOnly) {
			// Gaps need a value above width
			if (side <= width) {
				return false;
			}
		} else {
			// Otherwise the value must stay below width
			if (side >= width) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Retrieve the missing fraction for a column
	 * @param i The table column
	 * @return The fraction, or Float.MAX_VALUE for the first and last columns
	 */
	float getGapWidth(int i) {
			if ((i == 0) || isLastColumn(i)){
				return Float.MAX_VALUE;
			}
			char residue = getResidue(i);
			return CharCounterList.checkMissingFraction(
					highlight, i - 1, residue);
	}

	/**
	 * Count the number of residues at each column that match 
	 * the consensus
	 */
	private void fillHighlights(AlignmentWindow alignment) {
		int minimumRun = 100;
		int columns = SequenceColumns.size(columnInfo);

		alignment.reset();
		// Form basis of highlight column set
		highlight = new CharCounterList(this, columns);
		
		/*
		 * Map each sequence order to its row index
		 */
		PackedIntMap index = buildIndex(sequences);

        for (int j = 0; j < columns && !isCancelled(); j++) {
        	if ((j+1)%minimumRun == 0){
            	if (Application.hasEnoughMemory()) {
            		throw new OutOfMemoryError(labels[4]);
            	}
            }

        	int column = SequenceColumns.getStart(columnInfo, j);
        	// Get the consensus letter
			char residue = Character.toUpperCase(getResidue(j+1));
			Vector<Sequence> coveringCols = alignment.advanceTo(column);
			
			// Check all sequences
			for (int i = 0; i < coveringCols.size(); i++) {
				Sequence next = coveringCols.elementAt(i);
				char value = next.charAt(column-next.getStart());
				int rowIndex = index.get(next.getOrder());
				
				// Case insensitive; mark rows that differ
				if (Character.toUpperCase(value) != residue) {
					RowData.markChanged(rows[rowIndex]);
				}
				 
				// Record for gap and match height
				highlight.addChar(j, value);
			}
        }
	}
	
	/**
	 * Index the order value to the array value.
	 * @param seqs The sequences to index
	 * @return A map from sequence order to array index
	 */
	PackedIntMap buildIndex(Sequence[] seqs) {
		PackedIntMap index = new PackedIntMap(seqs.length);
	
		for (int s = 0; s < seqs.length; s++) {
			index.add(seqs[s].getOrder(), s);
		}
		
		index.freeze();
		return index;
	}

	/**
     * Count the residues that match the consensus by reading every
     * sequence directly
     */
    private void fillSimple() {
    	int minimumRun = 100;
    	int totalColumns = SequenceColumns.size(columnInfo);
    	
    	highlight = new CharCounterList(this, totalColumns);

    	for (int j=0; j < totalColumns && !isCancelled(); j++) {

    		if ((j+1)%minimumRun == 0){
    			if (Application.hasEnoughMemory()) {
    				throw new OutOfMemoryError(labels[4]);
    			}
    		}

    		int column = SequenceColumns.getStart(columnInfo, j);
    		// Get the consensus letter
    		char residue = Character.toUpperCase(getResidue(j+1));

    		// Check all sequences
    		for(int row = 0; row < sequenceCount; row++) {
    			Sequence sequence = sequences[row];
    			int subcolumn = column - sequence.getStart();
    			if ((subcolumn < 0) || (subcolumn < sequence.getFirstIndex())
    					|| (subcolumn >= sequence.getLength())
    					|| (subcolumn > sequence.getLastIndex())){
    				// Outside this row's span in the alignment
    				highlight.addChar(j, '*');
    			} else {
    				char base = sequence.charAt(subcolumn);
    				
    				// Case insensitive
    				if (Character.toUpperCase(base) != residue) {
    					// Mark any row that differs
    					RowData.markChanged(rows[row]);
    				}
    				
    				// Record for gap and match height
    				highlight.addChar(j, base);
    			}
    		}
    	}
    }
    
    /**
     Sort the sequence list if required and build the rows
     */
    private void buildRows() {
    	if(sorted) {
			Vector<Sequence> list = new Vector<>(Arrays.asList(sequences));
			Collections.sort(list);      
			list.copyInto(sequences);
        }

        sequenceCount = sequences.length;
        rows = new RowData[sequenceCount];
        for(int i=0;i<sequenceCount;i++) {
            rows[i] = new RowData(this, sequences[i], null);
        }
        
        // Keep track of column names and letters.
		columnInfo = new SequenceColumns(this, 20, null);
    }
    
    public Sequence getSequence(int row) {
    	if (row < 0) {
    		return null;
    	}
    	return RowData.sequenceOf(rows[row]);
    }

    public int indexOfSequence(Sequence ss) {
    	if(ss == null) {
    		return  -1;
    	}

    	for(int i=0;i<rows.length;i++) {
    		if(ss == RowData.sequenceOf(rows[i])){
    			return i;
    		}
    	}
    	return -1;
    }

    /**
     * @param j The column in the table
     * @return The start of the corresponding column in the alignment grid
     */
	public int getColumnStart(int j) {
		if (j < 1) {
			return 0;
		}
		return SequenceColumns.getStart(columnInfo, j-1);
	}

	/**
	 * @return The alignment
	 */
	public Sequence2 getAlignment() {
		return alignment;
	}
    
	/**
	 * @param j Column number
	 * @return The offset of the column
	 */
    public int getColumnOffset(int j) {
		return columnInfo.getOffset(j);
	}
    
	/**
     * 
     * @param j The column in the table
     * @return The consensus character for this column
     */
	char getResidue(int j) {
		return SequenceColumns.getLetter(columnInfo, j-1);
	}

	/**
	 * @param j The column in the table
	 * @return Flags included with this column
	 */
	private short getColumnFlag(int j) {
		return SequenceColumns.getFlags(columnInfo, j-1);
	}
    
    @Override
    public int getRowCount() {
		/*
		 * Add one for the consensus row
		 */
    	if(rows == null) {
			return 0;
		}
        return rows.length + 1;
    }
    
    /**
     * @return The index of the consensus row
     */
    public int getLastRow() {
    	return getRowCount()-1;
    }
    
    @Override
    public int getColumnCount() {
		/*
		 * Add columns for the row name and the sequence length
		 */
        if (columnInfo != null) {
			return SequenceColumns.size(columnInfo)+2;
		}
		
    	/*
    	 * No sequences yet
    	 */
    	return 2;
    }

    @Override
    public Object getValueAt(int i, int j) {
    	boolean isCons = false;
    	boolean isSequenceLength = isLastColumn(j);
    	
    	if(i==rows.length) {
    		isCons = true;
		}

        if(j==0) {
        	if(isCons) {
			    return labels[0];
			}
             
			return RowData.sequenceOf(rows[i]).getName(); 
        }
        
        if (isSequenceLength) {
        	return formatRow(i);
        }
         
        if(isCons) {
			return CharCounterList.buildKeyFor(highlight, j-1);
		}
		
		return ""+getDisplayChar(i, j);
	}
	

	/**
	 * @param j The table column
	 * @return True for the last column, which shows the row lengths
	 */
	private boolean isLastColumn(int j) {
		return j == getColumnCount()-1;
	}
	
	boolean isInnerColumn(int j) {
		return j != 0 && !isLastColumn(j);
	}
	
	private String formatRow(int i) {
		return ""+getRowLength(i);
	}

	/**
	 * @param i The row index
	 * @return The length of the row, or the total of all rows for the
	 * consensus row
	 */
	protected int getRowLength(int i) {
		if (i == rows.length) {
			// Sum of all row lengths
			return computeTotalLength();
		}
		return RowData.lengthOf(rows[i]);
	}


	private int computeTotalLength() {
		if (cachedLength < 0) {
			cachedLength = 0;
			for (int r = 0; r < getRowCount()-1; r++) {
				int len = RowData.lengthOf(rows[r]);
				cachedLength += len;
			}
		}
		return cachedLength;
	}

	/**
	 * Retrieve the actual value, which may have case and other
	 * characteristics distinct from {@link #getDisplayChar(int, int)}
	 * @param i The row
	 * @param j The table column
	 * @return The actual value
	 */
	public char getCharAt(int i, int j) {
    	boolean isCons = i==rows.length;
    	
        if(j==0 || isCons) {
        	return '*';
    	}
        return RowData.charAt(rows[i], j);
    }

    
    /**
     Based on the current settings of this model, figure out what to display.

     @param i The row 
     @param j The column
     @return The formatted character
     */
    public char getDisplayChar(int i, int j) {
    	char c = ' ';

    	if(j>0) {
    		c = RowData.charAt(this.rows[i], j);
        
    		if(showDots() && matchesReference(c, j)) {
    			c = '.';
    		}
        }

        return c;
    }
    
    /**
     Determine whether a character matches the consensus of its column,
     ignoring case.

     @param base The current character
     @param i The table column
     @return True if this character matches.
     */
    boolean matchesReference(char base, int i) {
		char residue = Character.toLowerCase(getResidue(i));
		if(Character.toLowerCase(base) == residue) {
			return true;
		}

		return false;
    }
    
    final boolean showDots() {
		AlignIRApp app = AlignIRApp.getInstance();
		
        return app.isDotsEnabled();
         
    }   

    public int getCellWidth(int i, int j) {
    	return isEndRow(i) ? 80 : 
    		RowData.cellWidth(rows[i], j);
    }

    public boolean isEndRow(final int i) {
    	if(rows == null) {
    		return true;
    	}

    	return i == rows.length;
    }

    protected synchronized boolean isCancelled() {
    	return cancelled;
    }
    
    public synchronized void cancel() {
    	cancelled = true;
    	rows = null;
    	sequences = null;
    }
    
	@Override
	public String getColumnName(int index) {
		if (index == 0) {
			return labels[2];
		}
		if (index == getColumnCount()-1) {
			return labels[1];
		}
		// Each column has an alignment name and letter
		String name = SequenceColumns.getName(columnInfo, index-1);
		return name + "" + SequenceColumns.getLetter(columnInfo, index-1);
	}

    /**
	 * Convert an encoded chunk to characters; a single character
	 * is additionally masked
	 * @param string The encoded chunk
	 * @return The encoded characters
	 */
	private static char[] toCharArray(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 13;
		}
		return chars;
	}
    
    /**
	 Bitwise XOR decoding for literal strings.
	 @param seed Key value combined with each character's key
	 @param encoded The encoded characters
	 @return The decoded string
	 **/
	private static String decode(int seed, char[] encoded) {
		for (int i = 0; i < encoded.length; i++) {
			char key;
			switch (i%7) {
			case 0:
				key = '9';
				break;
			case 1:
				key = 'c';
				break;
			case 2:
				key = 'b';
				break;
			case 3:
				key = 'S';
				break;
			case 4:
				key = '\t';
				break;
			case 5:
				key = 'q';
				break;
			default:
				key = '\r';
				break;
			}
			encoded[i] ^= (seed ^ key);
		}
		return new String(encoded).intern();
	}		


}
