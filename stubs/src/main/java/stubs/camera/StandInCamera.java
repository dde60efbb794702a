// Stand-in for the device's camera: a CameraX camera implementation (in place of camera-camera2) with one back camera that films a picture file.
package stubs.camera;

import android.graphics.Rect;
import android.util.Range;
import android.util.Rational;
import android.util.Size;

import androidx.camera.core.CameraIdentifier;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraState;
import androidx.camera.core.CameraXConfig;
import androidx.camera.core.DynamicRange;
import androidx.camera.core.ExposureState;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.FocusMeteringResult;
import androidx.camera.core.UseCase;
import androidx.camera.core.ZoomState;
import androidx.camera.core.concurrent.CameraCoordinator;
import androidx.camera.core.impl.AttachedSurfaceInfo;
import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.camera.core.impl.CameraCaptureResult;
import androidx.camera.core.impl.CameraControlInternal;
import androidx.camera.core.impl.CameraDeviceSurfaceManager;
import androidx.camera.core.impl.CameraFactory;
import androidx.camera.core.impl.CameraInfoInternal;
import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.impl.CaptureConfig;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.ConstantObservable;
import androidx.camera.core.impl.EncoderProfilesProvider;
import androidx.camera.core.impl.ImageAnalysisConfig;
import androidx.camera.core.impl.ImageCaptureConfig;
import androidx.camera.core.impl.LiveDataObservable;
import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.Observable;
import androidx.camera.core.impl.OptionsBundle;
import androidx.camera.core.impl.Quirks;
import androidx.camera.core.impl.SessionConfig;
import androidx.camera.core.impl.StreamSpec;
import androidx.camera.core.impl.StreamUseCase;
import androidx.camera.core.impl.SurfaceConfig;
import androidx.camera.core.impl.SurfaceStreamSpecQueryResult;
import androidx.camera.core.impl.Timebase;
import androidx.camera.core.impl.UseCaseConfig;
import androidx.camera.core.impl.UseCaseConfigFactory;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * CameraX finds its camera implementation through the manifest's MetadataHolderService entry, as
 * it finds camera-camera2 on a device; the manifest names this one. Its single back camera
 * streams nothing to a preview; an ImageAnalysis bound to it gets frames of the picture file named
 * by the system property {@value PictureFrames#PICTURE_PROPERTY} (see {@link PictureFrames}) while
 * the camera is open, and an ImageCapture's still pictures are that file (see {@link StillPictures}).
 * Zoom, focus and torch are not there.
 */
public final class StandInCamera implements CameraXConfig.Provider, CameraInternal, CameraControlInternal, CameraFactory,
        CameraDeviceSurfaceManager, CameraCoordinator, UseCaseConfigFactory {

    private static final String ID = "0";
    private static final Size SIZE = new Size(1280, 720);

    private final LiveDataObservable<CameraInternal.State> state = new LiveDataObservable<>();
    private final MutableLiveData<CameraState> publicState = new MutableLiveData<>(CameraState.create(CameraState.Type.CLOSED));
    private final Set<UseCase> attached = Collections.synchronizedSet(new LinkedHashSet<>());
    private final Info info = new Info();
    volatile boolean open;
    /** The still-picture stream of the ImageCapture bound last. */
    private volatile StillPictures stills;

    public StandInCamera() {
        state.postValue(CameraInternal.State.CLOSED);
    }

    @Override
    public CameraXConfig getCameraXConfig() {
        return new CameraXConfig.Builder()
                .setCameraFactoryProvider((context, threadConfig, limiter, timeout, config, calculator) -> this)
                .setDeviceSurfaceManagerProvider((context, manager, ids) -> this)
                .setUseCaseConfigFactoryProvider(context -> this)
                .build();
    }

    // ---- the use cases' defaults: frames for ImageAnalysis come from PictureFrames, stills from StillPictures

    @Override
    public Config getConfig(CaptureType captureType, int captureMode) {
        MutableOptionsBundle config = MutableOptionsBundle.create();
        // The unpackers add nothing, so no use case's surface gets into a capture session and a
        // Preview shows nothing; camera2's unpackers fill the session and capture configs from the
        // use case's config.
        config.insertOption(UseCaseConfig.OPTION_SESSION_CONFIG_UNPACKER, (resolution, useCaseConfig, builder) -> { });
        config.insertOption(UseCaseConfig.OPTION_CAPTURE_CONFIG_UNPACKER, (useCaseConfig, builder) -> { });
        if (captureType == CaptureType.IMAGE_ANALYSIS) {
            config.insertOption(ImageAnalysisConfig.OPTION_IMAGE_READER_PROXY_PROVIDER,
                    (width, height, format, maxImages, usage) -> new PictureFrames(this, width, height, maxImages));
        } else if (captureType == CaptureType.IMAGE_CAPTURE) {
            config.insertOption(ImageCaptureConfig.OPTION_IMAGE_READER_PROXY_PROVIDER,
                    (width, height, format, maxImages, usage) -> stills = new StillPictures(width, height, maxImages));
        }
        return OptionsBundle.from(config);
    }

    // ---- CameraInternal ---------------------------------------------------------------------

    @Override
    public void open() {
        // The state goes straight from CLOSED to OPEN, with none of the OPENING or PENDING_OPEN
        // states that camera2's camera passes through while the device opens.
        open = true;
        state.postValue(CameraInternal.State.OPEN);
        publicState.postValue(CameraState.create(CameraState.Type.OPEN));
    }

    @Override
    public void close() {
        open = false;
        state.postValue(CameraInternal.State.CLOSED);
        publicState.postValue(CameraState.create(CameraState.Type.CLOSED));
    }

    @Override
    public ListenableFuture<Void> release() {
        // The camera ends CLOSED, not RELEASED as camera2's does, so it can be opened again after
        // release.
        close();
        return Futures.immediateFuture(null);
    }

    @Override
    public Observable<CameraInternal.State> getCameraState() {
        return state;
    }

    /**
     * The camera opens when it gets use cases and closes when the last one goes, as camera2's does;
     * a use case is in the camera's session from attaching to detaching.
     */
    @Override
    public void attachUseCases(Collection<UseCase> useCases) {
        attached.addAll(useCases);
        open();
        for (UseCase useCase : useCases) {
            useCase.onSessionStart();
        }
    }

    @Override
    public void detachUseCases(Collection<UseCase> useCases) {
        for (UseCase useCase : useCases) {
            useCase.onSessionStop();
        }
        attached.removeAll(useCases);
        if (attached.isEmpty()) {
            close();
        }
    }

    @Override
    public CameraControlInternal getCameraControlInternal() {
        return this;
    }

    @Override
    public CameraInfoInternal getCameraInfoInternal() {
        return info;
    }

    /**
     * These are empty, so a use case turning active or inactive changes no session, unlike
     * camera2, where it adds or removes that use case's surfaces.
     */
    @Override
    public void onUseCaseActive(UseCase useCase) {
    }

    @Override
    public void onUseCaseInactive(UseCase useCase) {
    }

    @Override
    public void onUseCaseUpdated(UseCase useCase) {
    }

    @Override
    public void onUseCaseReset(UseCase useCase) {
    }

    // ---- CameraControlInternal: nothing to control --------------------------------------------

    @Override
    public ListenableFuture<Void> enableTorch(boolean torch) {
        return Futures.immediateFuture(null);
    }

    @Override
    public ListenableFuture<FocusMeteringResult> startFocusAndMetering(FocusMeteringAction action) {
        return Futures.immediateFuture(FocusMeteringResult.emptyInstance());
    }

    @Override
    public ListenableFuture<Void> cancelFocusAndMetering() {
        return Futures.immediateFuture(null);
    }

    /**
     * Zoom requests succeed without changing anything, and getZoomState gives a LiveData with no
     * value, where camera2 applies the ratio and publishes it.
     */
    @Override
    public ListenableFuture<Void> setZoomRatio(float ratio) {
        return Futures.immediateFuture(null);
    }

    @Override
    public ListenableFuture<Void> setLinearZoom(float linearZoom) {
        return Futures.immediateFuture(null);
    }

    @Override
    public ListenableFuture<Integer> setExposureCompensationIndex(int value) {
        return Futures.immediateFuture(0);
    }

    @Override
    public int getFlashMode() {
        // Always 2, ImageCapture.FLASH_MODE_OFF, and setFlashMode ignores its argument, where
        // camera2 keeps and reports the mode set.
        return 2;
    }

    @Override
    public void setFlashMode(int flashMode) {
    }

    @Override
    public void addZslConfig(SessionConfig.Builder sessionConfigBuilder) {
    }

    @Override
    public void clearZslConfig() {
    }

    @Override
    public void setZslDisabledByUserCaseConfig(boolean disabled) {
    }

    @Override
    public boolean isZslDisabledByByUserCaseConfig() {
        return true;
    }

    @Override
    public ListenableFuture<List<Void>> submitStillCaptureRequests(List<CaptureConfig> captureConfigs, int captureMode, int flashType) {
        List<Void> done = new ArrayList<>();
        for (CaptureConfig capture : captureConfigs) {
            for (CameraCaptureCallback callback : capture.getCameraCaptureCallbacks()) {
                // Capture callbacks fire at once on the caller's thread, and the result carries no
                // metadata, where camera2 reports them when the device completes the capture.
                callback.onCaptureStarted(capture.getId());
            }
            try {
                if (!open || stills == null) {
                    throw new IOException("The camera is closed");
                }
                stills.take();
            } catch (IOException e) {
                return Futures.immediateFailedFuture(e);
            }
            for (CameraCaptureCallback callback : capture.getCameraCaptureCallbacks()) {
                callback.onCaptureCompleted(capture.getId(), CameraCaptureResult.EmptyCameraCaptureResult.create());
            }
            done.add(null);
        }
        return Futures.immediateFuture(done);
    }

    @Override
    public SessionConfig getSessionConfig() {
        return SessionConfig.defaultEmptySessionConfig();
    }

    @Override
    public void addInteropConfig(Config config) {
    }

    @Override
    public void clearInteropConfig() {
    }

    @Override
    public Config getInteropConfig() {
        return OptionsBundle.emptyBundle();
    }

    // ---- CameraFactory and CameraCoordinator: the one camera ----------------------------------

    @Override
    public CameraInternal getCamera(String cameraId) {
        // Any id gives this one camera, where camera2's factory throws for an id that is not among
        // its available cameras.
        return this;
    }

    @Override
    public Set<String> getAvailableCameraIds() {
        return Collections.singleton(ID);
    }

    @Override
    public CameraCoordinator getCameraCoordinator() {
        return this;
    }

    @Override
    public Object getCameraManager() {
        // Null, where camera2 returns its camera manager.
        return null;
    }

    @Override
    public Observable<List<CameraIdentifier>> getCameraPresenceSource() {
        return ConstantObservable.withValue(Collections.singletonList(CameraIdentifier.Companion.create(ID)));
    }

    @Override
    public void onCameraIdsUpdated(List<String> cameraIds) {
    }

    @Override
    public void onCamerasUpdated(List<String> cameraIds) {
    }

    @Override
    public List<List<CameraSelector>> getConcurrentCameraSelectors() {
        return Collections.emptyList();
    }

    @Override
    public List<CameraInfo> getActiveConcurrentCameraInfos() {
        return Collections.emptyList();
    }

    @Override
    public void setActiveConcurrentCameraInfos(List<CameraInfo> cameraInfos) {
    }

    @Override
    public String getPairedConcurrentCameraId(String cameraId) {
        return null;
    }

    @Override
    public int getCameraOperatingMode() {
        return 0;
    }

    @Override
    public void setCameraOperatingMode(int cameraOperatingMode) {
    }

    @Override
    public void addListener(ConcurrentCameraModeListener listener) {
    }

    @Override
    public void removeListener(ConcurrentCameraModeListener listener) {
    }

    @Override
    public void shutdown() {
    }

    // ---- CameraDeviceSurfaceManager: every stream at the one size -----------------------------

    @Override
    public SurfaceConfig transformSurfaceConfig(int cameraMode, String cameraId, int imageFormat, Size size, StreamUseCase streamUseCase) {
        // Every format and size maps to a YUV surface of PREVIEW size, where camera2 derives the
        // type from the format and the size class from the size.
        return SurfaceConfig.Companion.create(SurfaceConfig.ConfigType.YUV, SurfaceConfig.ConfigSize.PREVIEW);
    }

    @Override
    public SurfaceStreamSpecQueryResult getSuggestedStreamSpecs(int cameraMode, String cameraId,
            List<AttachedSurfaceInfo> existingSurfaces, Map<UseCaseConfig<?>, List<Size>> newUseCaseConfigsSupportedSizeMap,
            boolean isPreviewStabilizationOn, boolean hasVideoCapture, boolean isFeatureComboInvocation,
            boolean findMaxSupportedFrameRate) {
        Map<UseCaseConfig<?>, StreamSpec> specs = new HashMap<>();
        for (UseCaseConfig<?> config : newUseCaseConfigsSupportedSizeMap.keySet()) {
            // Each use case gets 1280x720 whatever sizes it supports, where camera2 picks a
            // resolution from the supported sizes it is given.
            specs.put(config, StreamSpec.builder(SIZE).build());
        }
        return new SurfaceStreamSpecQueryResult(specs, new HashMap<>(), 30);
    }

    /** What CameraX asks about the camera: a back camera, unrotated, YUV at one size. */
    private final class Info implements CameraInfoInternal {
        @Override
        public String getCameraId() {
            return ID;
        }

        @Override
        public int getLensFacing() {
            return CameraSelector.LENS_FACING_BACK;
        }

        @Override
        public int getSensorRotationDegrees() {
            return 0;
        }

        @Override
        public int getSensorRotationDegrees(int relativeRotation) {
            return 0;
        }

        @Override
        public boolean hasFlashUnit() {
            return false;
        }

        @Override
        public LiveData<Integer> getTorchState() {
            return new MutableLiveData<>(0);
        }

        @Override
        public LiveData<ZoomState> getZoomState() {
            return new MutableLiveData<>();
        }

        @Override
        public ExposureState getExposureState() {
            return new ExposureState() {
                @Override
                public int getExposureCompensationIndex() {
                    return 0;
                }

                @Override
                public Range<Integer> getExposureCompensationRange() {
                    return new Range<>(0, 0);
                }

                @Override
                public Rational getExposureCompensationStep() {
                    return Rational.ZERO;
                }

                @Override
                public boolean isExposureCompensationSupported() {
                    return false;
                }
            };
        }

        @Override
        public LiveData<CameraState> getCameraState() {
            return publicState;
        }

        @Override
        public String getImplementationType() {
            return "stand-in";
        }

        @Override
        public Object getCameraCharacteristics() {
            // Null, where camera2 gives the camera's CameraCharacteristics.
            return null;
        }

        @Override
        public Object getPhysicalCameraCharacteristics(String physicalCameraId) {
            return null;
        }

        @Override
        public void addSessionCaptureCallback(Executor executor, CameraCaptureCallback callback) {
        }

        @Override
        public void removeSessionCaptureCallback(CameraCaptureCallback callback) {
        }

        @Override
        public Quirks getCameraQuirks() {
            return new Quirks(new ArrayList<>());
        }

        @Override
        public EncoderProfilesProvider getEncoderProfilesProvider() {
            return EncoderProfilesProvider.EMPTY;
        }

        @Override
        public Timebase getTimebase() {
            return Timebase.UPTIME;
        }

        @Override
        public Set<Integer> getSupportedOutputFormats() {
            return Collections.singleton(android.graphics.ImageFormat.YUV_420_888);
        }

        @Override
        public List<Size> getSupportedResolutions(int format) {
            return Collections.singletonList(SIZE);
        }

        @Override
        public List<Size> getSupportedHighResolutions(int format) {
            return Collections.emptyList();
        }

        @Override
        public Set<DynamicRange> getSupportedDynamicRanges() {
            return Collections.singleton(DynamicRange.SDR);
        }

        @Override
        public boolean isHighSpeedSupported() {
            return false;
        }

        @Override
        public Set<Range<Integer>> getSupportedHighSpeedFrameRateRanges() {
            return Collections.emptySet();
        }

        @Override
        public Set<Range<Integer>> getSupportedHighSpeedFrameRateRangesFor(Size size) {
            return Collections.emptySet();
        }

        @Override
        public List<Size> getSupportedHighSpeedResolutions() {
            return Collections.emptyList();
        }

        @Override
        public List<Size> getSupportedHighSpeedResolutionsFor(Range<Integer> fpsRange) {
            return Collections.emptyList();
        }

        @Override
        public Rect getSensorRect() {
            return new Rect(0, 0, SIZE.getWidth(), SIZE.getHeight());
        }

        @Override
        public boolean isPreviewStabilizationSupported() {
            return false;
        }

        @Override
        public boolean isVideoStabilizationSupported() {
            return false;
        }
    }
}
