/*
 * Supplies TLS handshake authentication to BouncyCastle. It offers client credentials built from
 * the local certificate's RSA key when the server's certificate request allows RSA signing. It
 * checks the server's certificate by hashing the first certificate in its chain and comparing the
 * digest with the expected fingerprint. The hashName and fingerprint fields are read only during
 * that check, so they must be set before the handshake reaches it.
 */
package app.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Vector;

class FingerprintVerifier implements org.bouncycastle.crypto.tls.TlsAuthentication
{
    private org.bouncycastle.crypto.tls.TlsContext context;
    private Certificate certificate;
    public String hashName;
    public String fingerprint;
    

    public FingerprintVerifier(org.bouncycastle.crypto.tls.TlsContext context, Certificate cert, String hashName, String fingerprint, Callback<Certificate> callback)
    {
        this.context = context;
        certificate = cert;
        this.hashName = hashName;
        this.fingerprint = fingerprint;
    }

    @Override
    public org.bouncycastle.crypto.tls.TlsCredentials getClientCredentials(org.bouncycastle.crypto.tls.CertificateRequest request)
    {
        short[] algorithms = request.getCertificateTypes();
        // Certificate type 1 is rsa_sign in TLS. If the server does not list it, null is returned
        // and no client certificate is sent.
        if ((algorithms == null) || (!org.bouncycastle.util.Arrays.contains(algorithms, (short)1)))
            return null;
        Vector certificateAuthorities = request.getSupportedSignatureAlgorithms();
        org.bouncycastle.crypto.tls.SignatureAndHashAlgorithm certificateRequestType = null;

        // A null list leaves the algorithm null. Otherwise the first entry with RSA signature (1)
        // is chosen, and a list with no RSA entry returns null.
        if (certificateAuthorities != null)
        {
            for (org.bouncycastle.crypto.tls.SignatureAndHashAlgorithm requestType : (Vector<org.bouncycastle.crypto.tls.SignatureAndHashAlgorithm>)certificateAuthorities)
            {
                if (requestType.getSignature() == 1)
                {
                    certificateRequestType = requestType;
                    break;
                }
            }
            if (certificateRequestType == null)
                return null;
        }

        // The key pair fields are byte arrays read as unsigned magnitudes, so BigInteger(1, ...)
        // keeps every value positive.
        org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters parameters = new org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters(
            new BigInteger(1, certificate.getKeyPair().getModulus())
            , new BigInteger(1, certificate.getKeyPair().getPublicExponent())
            , new BigInteger(1, certificate.getKeyPair().getPrivateExponent())
            , new BigInteger(1, certificate.getKeyPair().getPrimeP())
            , new BigInteger(1, certificate.getKeyPair().getPrimeQ())
            , new BigInteger(1, certificate.getKeyPair().getPrimeExponentP())
            , new BigInteger(1, certificate.getKeyPair().getPrimeExponentQ())
            , new BigInteger(1, certificate.getKeyPair().getCrtCoefficient())
        );
        try
        {
            byte[] target = certificate.getPublicKeyBytes();
            ByteArrayOutputStream encoded = new ByteArrayOutputStream();
            int encodedLength = target.length;
            // Builds a TLS Certificate message body holding one certificate: a 24-bit list length,
            // then the certificate's 24-bit length, then its bytes. For 500 bytes this writes 503,
            // then 500, then the data.
            org.bouncycastle.crypto.tls.TlsUtils.writeUint24(encodedLength + 3, encoded);
            org.bouncycastle.crypto.tls.TlsUtils.writeUint24(encodedLength, encoded);
            encoded.write(target, 0, target.length);
            org.bouncycastle.crypto.tls.Certificate signerCertificate = org.bouncycastle.crypto.tls.Certificate.parse(new ByteArrayInputStream(encoded.toByteArray()));

            return new org.bouncycastle.crypto.tls.DefaultTlsSignerCredentials(context, signerCertificate, parameters, certificateRequestType);
        }
        catch (Exception ex)
        {
            // Any failure while encoding or parsing prints the trace and returns null, so the
            // handshake goes on without client credentials.
            ex.printStackTrace();
            return null;
        }
    }
    @Override
    public void notifyServerCertificate(org.bouncycastle.crypto.tls.Certificate value) throws IOException
    {
        // Alert 42 is TLS bad_certificate. It is raised for a missing certificate and for an empty
        // chain.
        if (value == null)
            throw new org.bouncycastle.crypto.tls.TlsFatalAlert((short)42);
        
        org.bouncycastle.asn1.x509.Certificate[] chain = value.getCertificateList();
        if ((chain == null) || (chain.length == 0))
            throw new org.bouncycastle.crypto.tls.TlsFatalAlert((short)42);

        // Only the first certificate in the chain is hashed, over its DER encoding.
        org.bouncycastle.asn1.ASN1Object certificate = chain[0];
        String digest;
        // The hash name is matched case-insensitively. Any name outside the SHA-256 and SHA-1
        // spellings below fails with alert 49, access_denied.
        if (
            (hashName.toLowerCase().equals("sha2"))    
            || (hashName.toLowerCase().equals("sha256")) 
            || (hashName.toLowerCase().equals("sha-256")))
        {
            digest = Transformer.process(HashAlgorithm2.Sha256, DataBuffer.wrap(certificate.getEncoded())).toStringValue();
        }
        else if (
                (hashName.toLowerCase().equals("sha"))    
                || (hashName.toLowerCase().equals("sha1")) 
                || (hashName.toLowerCase().equals("sha-1")))         
        {
            digest = Transformer.process(HashAlgorithm2.Sha1, DataBuffer.wrap(certificate.getEncoded())).toStringValue();
        }
        else
            throw new org.bouncycastle.crypto.tls.TlsFatalAlert((short)49);
                
        // Colons are removed from the expected fingerprint and both sides are lowercased. So
        // "AB:CD" matches a digest string "abcd", and any mismatch fails with alert 49.
        if (!digest.toLowerCase().equals(fingerprint.replace(":", "").toLowerCase()))
            throw new org.bouncycastle.crypto.tls.TlsFatalAlert((short)49);
                
    }
}
