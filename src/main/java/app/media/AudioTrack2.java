/*
 * Applies gain and volume to PCM audio flowing through a track and reports levels and buffers to
 * listeners. attachChild picks the stages: the first PCM input or output attached becomes the gain
 * stage, while each later PCM input or output becomes the volume stage. Frame callbacks on those
 * stages call processGainFrame or processVolumeFrame, and sub-tracks of an attached branch call
 * processVolumeBuffer. When both stages exist, gain and notification happen at the gain stage and
 * volume at the volume stage. When only one exists, that stage does all three steps.
 */
package app.media;

import java.util.ArrayList;
import java.util.List;

public class AudioTrack2 extends Chain<AudioStage, DtlsRecordList, AudioPort, AudioSourceAdapter, MediaEndpoint,  AudioSource2, ScaledSource, AbstractGainStage, AudioTrack2, AudioBranch, AudioBuffer, AudioChannel, PacketBufferCollection, MediaFormat> implements ProtectionMarker
{

	/**
	 * Multiplier applied to each buffer before levels are reported; starts at 1.0, so samples are
	 * left at their own scale until it differs.
	 */
	private double gain = 1.0d;
	
	public double getGain()
	{
		return this.gain;
	}
	
	/**
	 * Multiplier applied last, after both kinds of listener have seen the buffer; starts at 1.0.
	 */
	private double volume = 1.0d;
	
	public double getVolume()
	{
		return this.volume;
	}
	
	public AudioTrack2()
	{
		// Delegates with null, which initChild skips, so a track built this way starts with no
		// children.
		this((MediaEndpoint)null);
	}
	
	public AudioTrack2(MediaEndpoint source)
	{
		this.initChild(source);
	}
	
	/**
	 * Every attached endpoint is appended here whatever its type, including non-PCM ones.
	 */
	private ArrayList<MediaEndpoint> children = new ArrayList<MediaEndpoint>();
	
	@Override
	public MediaEndpoint[] getChildren()
	{
		// Builds a new array on each call, so changing the result does not change the track's own
		// list.
		return this.children.toArray(new MediaEndpoint[0]);
	}
	
	/**
	 * Receive the buffer level taken after gain and before volume.
	 */
	private List<Callback<Double>> pcmListeners = new ArrayList<Callback<Double>>();
	
	/**
	 * Receive the buffer itself after gain and before volume; a parent track registers here
	 * through addBufferListener.
	 */
	private List<Callback<AudioChannel>> bufferListeners = new ArrayList<Callback<AudioChannel>>();
	
	private void initChild(MediaEndpoint child)
	{
		// A null child is ignored and is not added to children.
		if (child != null)
		{
			this.attachChild(child);
		}
	}
	
	@Override
	protected void attachChild(MediaEndpoint child)
	{
		if (child instanceof AudioBranch)
		{
			AudioBranch audioBranch = (AudioBranch)child;
			
			// Each sub-track of a branch sends its gained buffer to this track's
			// processVolumeBuffer, which acts on it only if this track has no PCM stage of its
			// own.
			for (AudioTrack2 track : audioBranch.getTracks())
			{
				track.addBufferListener(new KeyedListener<AudioChannel>()
				{
					@Override
					public void invoke(AudioChannel buffer)
					{
						processVolumeBuffer(buffer);
					}
					
					@Override
					public String getKey()
					{
						return "fm.icelink.AudioTrack.track_OnPcmBuffer";
					}
				});
			}
		}
		else
		{
			// The next block is a separate if, not else-if, so an endpoint that is both an input
			// and an output passes through both; the gain stage claimed in the first keeps the
			// second from claiming it.
			if (child instanceof AudioPort)
			{
				AudioPort input = (AudioPort)child;
				
				MediaFormat format = input.getInputFormat();
				// Only inputs with a non-null PCM input format become stages; any other input is
				// just added to children.
				if (format != null && format.isPcm())
				{
					// The gain stage is taken only by the first PCM input or output, since it is
					// claimed only while both gain references are null. At most one of the two is
					// ever set.
					if (this.getPcmGainInput() == null && this.getPcmGainOutput() == null)
					{
						this.setPcmGainInput(input);
						
						this.getPcmGainInput().addFrameListener(new KeyedListener<AudioBuffer>()
						{
							@Override
							public void invoke(AudioBuffer pcmBuffer)
							{
								processGainFrame(pcmBuffer);
							}
							
							@Override
							public String getKey()
							{
								return "fm.icelink.AudioTrack.pcmGain_OnProcessFrame";
							}
						});
					}
					
					// The previous volume input is unhooked from the volume handler before the
					// reference is replaced by the new input.
					if (this.getVolumeInput() != null)
					{
						this.getVolumeInput().removeFrameListener(new KeyedListener<AudioBuffer>()
						{
							@Override
							public void invoke(AudioBuffer pcmBuffer)
							{
								processVolumeFrame(pcmBuffer);
							}
							
							@Override
							public String getKey()
							{
								return "fm.icelink.AudioTrack.pcmVolume_OnProcessFrame";
							}
						});
					}
					
					if (this.getVolumeOutput() != null)
					{
						this.getVolumeOutput().setInputCallback(new KeyedListener<AudioBuffer>()
						{
							@Override
							public void invoke(AudioBuffer pcmBuffer)
							{
								processVolumeFrame(pcmBuffer);
							}
							
							@Override
							public String getKey()
							{
								return "fm.icelink.AudioTrack.pcmVolume_OnProcessFrame";
							}
						});
					}

					// The newest PCM input becomes the volume input. A volume output set earlier
					// keeps its reference, so both may be set at once.
					this.setVolumeInput(input);
					
					this.getVolumeInput().addFrameListener(new KeyedListener<AudioBuffer>()
					{
						@Override
						public void invoke(AudioBuffer pcmBuffer)
						{
							processVolumeFrame(pcmBuffer);
						}
						
						@Override
						public String getKey()
						{
							return "fm.icelink.AudioTrack.pcmVolume_OnProcessFrame";
						}
					});
				}
			}
			
			if (child instanceof AudioStage)
			{
				AudioStage output = (AudioStage)child;
				
				MediaFormat format = output.getOutputFormat();
				// Same rule as for inputs, applied to the output format.
				if (format != null && format.isPcm())
				{
					if (this.getPcmGainInput() == null && this.getPcmGainOutput() == null)
					{
						this.setPcmGainOutput(output);
						
						this.getPcmGainOutput().setOutputCallback(new KeyedListener<AudioBuffer>()
						{
							@Override
							public void invoke(AudioBuffer pcmBuffer)
							{
								processGainFrame(pcmBuffer);
							}
							
							@Override
							public String getKey()
							{
								return "fm.icelink.AudioTrack.pcmGain_OnProcessFrame";
							}
						});
					}
					
					// This unhooking matches the input case, here when an output takes over the
					// volume stage.
					if (this.getVolumeInput() != null)
					{
						this.getVolumeInput().removeFrameListener(new KeyedListener<AudioBuffer>()
						{
							@Override
							public void invoke(AudioBuffer pcmBuffer)
							{
								processVolumeFrame(pcmBuffer);
							}
							
							@Override
							public String getKey()
							{
								return "fm.icelink.AudioTrack.pcmVolume_OnProcessFrame";
							}
						});
					}
					
					if (this.getVolumeOutput() != null)
					{
						this.getVolumeOutput().setInputCallback(new KeyedListener<AudioBuffer>()
						{
							@Override
							public void invoke(AudioBuffer pcmBuffer)
							{
								processVolumeFrame(pcmBuffer);
							}
							
							@Override
							public String getKey()
							{
								return "fm.icelink.AudioTrack.pcmVolume_OnProcessFrame";
							}
						});
					}
					
					// The newest PCM output becomes the volume output, leaving any earlier volume
					// input reference in place.
					this.setVolumeOutput(output);
					
					this.getVolumeOutput().setOutputCallback(new KeyedListener<AudioBuffer>()
					{
						@Override
						public void invoke(AudioBuffer pcmBuffer)
						{
							processVolumeFrame(pcmBuffer);
						}
						
						@Override
						public String getKey()
						{
							return "fm.icelink.AudioTrack.pcmVolume_OnProcessFrame";
						}
					});
				}
			}
		}
		
		// The child is recorded only after its stage hooks are installed.
		this.children.add(child);
	}
	
	/**
	 * Gain stage when it is an input; stays null if an output took the gain stage.
	 */
	private AudioPort pcmGainInput;
	
	AudioPort getPcmGainInput()
	{
		return this.pcmGainInput;
	}
	
	private void setPcmGainInput(AudioPort value)
	{
		this.pcmGainInput = value;
	}
	
	private AudioStage pcmGainOutput;
	
	AudioStage getPcmGainOutput()
	{
		return this.pcmGainOutput;
	}
	
	private void setPcmGainOutput(AudioStage value)
	{
		this.pcmGainOutput = value;
	}
	
	/**
	 * Volume stage references: each is replaced by the newest PCM endpoint of its kind.
	 */
	private AudioPort volumeInput;
	
	AudioPort getVolumeInput()
	{
		return this.volumeInput;
	}
	
	private void setVolumeInput(AudioPort value)
	{
		this.volumeInput = value;
	}
	
	private AudioStage volumeOutput;
	
	AudioStage getVolumeOutput()
	{
		return this.volumeOutput;
	}
	
	private void setVolumeOutput(AudioStage value)
	{
		this.volumeOutput = value;
	}

	/**
	 * Package-private; a parent track calls it from attachChild to receive this track's gained
	 * buffers.
	 */
	void addBufferListener(Callback<AudioChannel> listener)
	{
		this.bufferListeners.add(listener);
	}

	public void addLevelListener(Callback<Double> listener)
	{
		this.pcmListeners.add(listener);
	}
	
	private Callback<Double> volumeChangedHandler = new Callback<Double>()
	{
		@Override
		public void invoke(Double volume)
		{
			// Iterates over a copy, so a listener that adds a listener during dispatch does not
			// cause a ConcurrentModificationException.
			for (Callback<Double> listener : new ArrayList<Callback<Double>>(pcmListeners))
	        {
				listener.invoke(volume);
	        }
		}
	};
	
	private Callback<AudioChannel> bufferHandler = new Callback<AudioChannel>()
	{
		@Override
		public void invoke(AudioChannel buffer)
		{
			for (Callback<AudioChannel> listener : new ArrayList<Callback<AudioChannel>>(bufferListeners))
            {
				listener.invoke(buffer);
            }
		}
	};
	
	private void processVolumeBuffer(AudioChannel buffer)
	{
		// Acts only when the track has no stage of either kind, so branch buffers never get gain
		// or volume twice.
		if (this.getVolumeInput() == null &&
			this.getVolumeOutput() == null &&
			this.getPcmGainInput() == null &&
			this.getPcmGainOutput() == null)
        {
            applyGain(buffer);
            
            notifyVolumeListeners(buffer);
            
            notifyBufferListeners(buffer);
            
            applyVolume(buffer);
        }
	}

	private void processGainFrame(AudioBuffer pcmBufferFrame)
	{
	    // findByName may return null; every helper below checks for null and then does nothing.
	    AudioChannel buffer = pcmBufferFrame.findByName(MediaFormat.getPcmName());
        
	    applyGain(buffer);
	    
	    notifyVolumeListeners(buffer);
	    
	    notifyBufferListeners(buffer);
	    
	    // Volume is applied here only when no volume stage exists to apply it later.
	    if (this.getVolumeInput() == null && this.getVolumeOutput() == null)
	    {
	        applyVolume(buffer);
	    }
	}
	
	private void processVolumeFrame(AudioBuffer pcmBufferFrame)
	{
	    AudioChannel buffer = pcmBufferFrame.findByName(MediaFormat.getPcmName());
	    
	    // Gain and notification run here only when no gain stage already did them.
	    if (this.getPcmGainInput() == null && this.getPcmGainOutput() == null)
	    {
	        applyGain(buffer);
            
            notifyVolumeListeners(buffer);
            
            notifyBufferListeners(buffer);
	    }
	    
	    // Volume is always applied at the volume stage.
	    applyVolume(buffer);
	}
	
	private void applyGain(AudioChannel buffer)
	{
		if (buffer != null)
        {
            // Scales the samples, so a later applyVolume multiplies with the gain.
            buffer.applyGain(this.getGain());
        }
	}
	
	private void applyVolume(AudioChannel buffer)
	{
		if (buffer != null)
        {
            // Uses the same scaling call as gain, so the two factors multiply; for example, gain
            // 2.0 and volume 0.5 give a net factor of 1.0.
            buffer.applyGain(this.getVolume());
        }
	}
	
	private void notifyVolumeListeners(AudioChannel buffer)
	{
		if (buffer != null && volumeChangedHandler != null)
        {
			// Reports the level after gain, before volume is applied.
			volumeChangedHandler.invoke(buffer.getLevel());
        }
	}
	
	private void notifyBufferListeners(AudioChannel buffer)
	{
		if (buffer != null && bufferHandler != null)
        {
			bufferHandler.invoke(buffer);
        }
	}

	@Override
	public String getKind()
	{
		return "Audio Track";
	}

	@Override
	protected AudioPort[] createPcmGainInputArray(ArrayList<AudioPort> arrayList)
	{
		return arrayList.toArray(new AudioPort[0]);
	}

	@Override
	protected AudioStage[] createPcmGainOutputArray(ArrayList<AudioStage> arrayList)
	{
		return arrayList.toArray(new AudioStage[0]);
	}

	/**
	 * These hooks classify an endpoint by its runtime type alone, matching the instanceof checks
	 * in attachChild.
	 */
	@Override
	protected boolean isBranch(MediaEndpoint element)
	{
		return element instanceof AudioBranch;
	}

	@Override
	protected boolean isInput(MediaEndpoint element)
	{
		return element instanceof AudioPort;
	}

	@Override
	protected boolean isOutput(MediaEndpoint element)
	{
		return element instanceof AudioStage;
	}

	@Override
	protected boolean isSink(MediaEndpoint element)
	{
		return element instanceof ScaledSource;
	}

	@Override
	protected AudioBranch createBranch(AudioTrack2[] tracks)
	{
		return new AudioBranch(tracks);
	}

	@Override
	protected boolean isSource(MediaEndpoint element)
	{
		return element instanceof AudioSource2;
	}

	@Override
	protected boolean isStream(MediaEndpoint element)
	{
		return element instanceof AudioSession;
	}
}
