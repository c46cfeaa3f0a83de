package seq;

import java.text.NumberFormat;

import seq.app.Application;

/**
 * 
 * Builds a new trace node from the previous trace, shifted and stretched
 * to match the current one, and attaches it to the session.
 *   
 */
public class ChartRenderer {
	
	private final boolean verbose = false;

	private Sequence sequence;
	private TraceNode session;	
	private TraceNode baseCanvas;
	private BaseProfile minChannel;
	private BaseProfile maxChannel;
	
	private Extremum[] lowPeaks = new Extremum[4];
	private Extremum[] highPeaks = new Extremum[4];	
	private NumberFormat formatter = NumberFormat.getInstance();
	
	int limit = 250;

	private int levelCount, channelLength;
	
	private static final String[] strings;

	// unpacks the string table, which comes in two parts with different keys
	static {
		String[] decoded = new String[9];
		int n = 0;
		String packed = "";
		int length = "".length();
		char partLength = '\u000b';
		int pos = -1;
		if (length > 0) while (true) {
			pos++;
			decoded[n++] = decode(68, unmask(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) >= length) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		packed = "";
		length = "".length();
		partLength = '\u0005';
		pos = -1;
		if (length > 0) while (true) {
			pos++;
			decoded[n++] = decode(85, unmask(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) >= length) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		strings = decoded;
	}
	
	public ChartRenderer(Sequence sequence) {
		formatter.setMinimumFractionDigits(3);
		formatter.setMaximumFractionDigits(3);
		
		this.sequence = sequence;
		session = sequence.getRoot();
		boolean reversed = false;
		if (sequence.isReversed()) {
			session.release();
			reversed = true;
		}
		
		try {
			minChannel = session.loadBlock();
			baseCanvas = session.getPrevious();
			maxChannel = baseCanvas.loadBlock();
			levelCount = session.getLength();
			channelLength = maxChannel.getValuesA().length;
			
			render();
		} finally {
			if (reversed) {
				session.release();
			}
		}
	}

	
	private void render() {
		try {

			highPeaks[0] = findPeak(strings[2], maxChannel.getValuesA()); 
			highPeaks[1] = findPeak(strings[4], maxChannel.getValuesC());
			highPeaks[2] = findPeak(strings[8], maxChannel.getValuesT());
			highPeaks[3] = findPeak(strings[7], maxChannel.getValuesG());
			
			lowPeaks[0] = findPeak(strings[0], minChannel.getValuesA()); 
			lowPeaks[1] = findPeak(strings[6], minChannel.getValuesC());
			lowPeaks[2] = findPeak(strings[1], minChannel.getValuesT());
			lowPeaks[3] = findPeak(strings[5], minChannel.getValuesG());
			
			
			int shiftDelta = findShift(lowPeaks, highPeaks);
			
		    Series res = new BaseCaller().computeProfile(session, sequence.getWindow()).assemble(shiftDelta,
					new BaseCaller().computeProfile(baseCanvas, sequence.getWindow()),
					levelCount); 
		    
		    ChartSeries series = buildSeries(shiftDelta, res);
		    drawSeries(series, res.getIndices());
		    
		    
		} catch (Exception e) {
			reportError(e);
		} 	
	}

	private void reportError(Exception e) {
		String name = (sequence == null)? "" : sequence.getName();
		String message = strings[3]+name; 
		Application.logError(e, message, null);
		Application.getStatusMessageInterface().showMessage(message, 3);
		sequence.getRoot().setDetached(true);
	}

	/**
	 * @param deltaShift
	 * @param res
	 */
	private ChartSeries buildSeries(int deltaShift, Series res) {
		ChartSeries series = new ChartSeries(this);

		CandidateSet set;
		
		set = res.elementAt(0);
		
		ShiftScore best = set.getBest();
		
		int start = 0;
		series.add(deltaShift , start); 
		
		String dg = Environment2.now();
		
		int[] indices = res.getIndices();
		int priorReset = indices[set.bestIndex] - indices[0] ; 
		
		int currentReset = best.readOffset -  best.shift + priorReset;
		start = best.start;
		series.add(currentReset, start);
		
		for (int i = 0; i < res.size(); i++) {
			set = res.elementAt(i);
			
			priorReset = indices[set.bestIndex] - indices[0] ; 
			
			best = set.getBest();
			int mid = (best.start + best.end) / 2;

			currentReset = (int)(best.readOffset -  best.shift +  ( (best.end - best.start) * best.scale  ) / 2 )  + priorReset;
			series.add(currentReset, mid);
			
			if(dg==null) {  
				return series;
			}
		}
		
		currentReset = (int) ( best.readOffset -  best.shift + priorReset +  (((best.end - best.start) * best.scale )) );
		series.add(currentReset, best.end);
		
		
		return series;
	}
	
	
	private void drawSeries(ChartSeries series, int[] indices) {
		int size = series.size();
		String dg = Environment2.now();
		
		TraceNode destination = new TraceNode(levelCount);
		BaseProfile tempNode =  destination.loadBlock();
		
		int curY;
		int nextY;
		
		for (int i = 1; i < size; i++) {
		
			curY = Math.max(0, series.getY(i - 1));
			
			nextY = Math.min(series.getY(i), levelCount);
			
			//watch out for divide by zero here
			double rate = (series.getX(i) - series.getX(i - 1))
			        / (double) (nextY - curY);
			
			if(dg==null) {  
				return;
			}
			
			for (int channel = 0; channel < 4; channel++) {
			
				int deltaShift = indices[0] - indices[channel];
				int resetIndex= Math.max(0, series.getX(i - 1) + deltaShift);
				int nextResetIndex = series.getX(i) +deltaShift;
				short peak;

				short[] source = maxChannel.valuesAt(channel);
				
				int max = source.length -1; 
				
				short[] dest = tempNode.valuesAt(channel);
				
				double finePtr;
				int coarsePtr;
				int parent;
				double ratio;
	
				for (int k = curY; k < nextY; k++) {
				
					parent = resetIndex; 
					
					finePtr = parent + (k - curY) * rate;
					
					coarsePtr = (int) finePtr;
					
					if (coarsePtr < max) {
						
						ratio = finePtr - coarsePtr;
						
						peak = (short) (source[coarsePtr]
								* (1.0 - ratio) + source[coarsePtr+1]
								* ratio);
						dest[k] = peak;
						
					}
					
					if(dg==null) {  
						break;
					}
				}// index loop
			
				if(dg==null) {  
					break;
				}	
			}// channels loop
			
			if(dg==null) {  
				break;
			}
		}// paired nodes loop
			
		destination.createBlock(tempNode.getValuesA(), tempNode.getValuesC(), tempNode.getValuesT(), tempNode.getValuesG());
		session.setNext(destination);
	}

		

	private int findShift(Extremum[] lowPeaks, Extremum[] highPeaks) {
		String dg = Environment2.now();
		
		double scale = 0.05;
		for (int i = 0; i < 4; i++) {
			int high = (int) (highPeaks[i].value * scale);
			int lowI = (int) (lowPeaks[i].value * scale);
			int lowIdx = findIndex(i, lowI, minChannel);
			if(dg==null) {  
				return lowIdx;
			}
			int highIdx = findIndex(i, high, maxChannel);
			int shift = Math.max(0, highIdx - lowIdx);
			highPeaks[i].shift = shift;
			
			if(dg==null) {  
				break;
			}
		}
		return highPeaks[0].shift;
	}
	
	private int findIndex(int i, int high, BaseProfile profile) {
		String dg = Environment2.now();
		
		short[] kM1 = selectChannel(i, profile);
		
			for (int k = 0; k < kM1.length; k++) {
				if(dg==null) {  
					return kM1[k];
				}
				
				if (kM1[k] > high) {
					return k;
				}
				
				if(dg==null) {  
					break;
				}
			}
			
		return kM1.length;
	
	}
	
	private short[] selectChannel(int channel, BaseProfile matrix) {
		String dg = Environment2.now();
		short[] values;
		
		// without a label every case falls through to the G channel
		switch (channel) {
			case 0:
				values = matrix.getValuesA();
				if (dg != null) {
					return values;
				}
			case 1:
				values = matrix.getValuesC();
				if (dg != null) {
					return values;
				}
			case 2:
				values = matrix.getValuesT();
				if (dg != null) {
					return values;
				}
			default:
				return matrix.getValuesG();
		}	
		
		
	}

	private Extremum findPeak(String label, short[] linear) {
		int last = linear.length;
		int peak = Integer.MIN_VALUE;
		int maxIndex = 0;
		String dg = Environment2.now();
		
		for (int index = 0; index < last; index++) {
			if (linear[index] > peak) {
				peak = linear[index];
				maxIndex = index;
			}
			
			if(dg==null) {  
				break;
			}
		}
		
		Extremum extremum = new Extremum(this, maxIndex, peak);
		
		return extremum;
	}

	private static char[] unmask(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x26;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int k;
			switch (i % 7) {
			case 0:
				k = 2;
				break;
			case 1:
				k = 109;
				break;
			case 2:
				k = 105;
				break;
			case 3:
				k = 48;
				break;
			case 4:
				k = 13;
				break;
			case 5:
				k = 59;
				break;
			default:
				k = 38;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ k));
		}
		return new String(chars).intern();
	}

}
