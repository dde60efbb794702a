package app.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Vector;

/**
 * Compares the peer's certificate chain with an expected fingerprint, and supplies this side's
 * certificate and RSA key parts when asked.
 */
class FingerprintVerifier implements m.b.b.f0.a1
{
    private m.b.b.f0.h1 context;
    private Certificate certificate;
    public String hashName;
    public String fingerprint;
    

    public FingerprintVerifier(m.b.b.f0.h1 context, Certificate cert, String hashName, String fingerprint, Callback<Certificate> callback)
    {
        this.context = context;
        certificate = cert;
        this.hashName = hashName;
        this.fingerprint = fingerprint;
    }

    @Override
    public m.b.b.f0.i1 a(m.b.b.f0.n_2 request)
    {
        short[] algorithms = request.b();
        // Null means no credentials. The request's algorithm list must be present and pass the
        // check for value 1.
        if ((algorithms == null) || (!m.b.d.a.k(algorithms, (short)1)))
            return null;
        Vector certificateAuthorities = request.c();
        m.b.b.f0.v0 certificateRequestType = null;

        // An absent list leaves the request type null. A present list must hold an entry whose c()
        // is 1, or null is returned.
        if (certificateAuthorities != null)
        {
            for (m.b.b.f0.v0 requestType : (Vector<m.b.b.f0.v0>)certificateAuthorities)
            {
                if (requestType.c() == 1)
                {
                    certificateRequestType = requestType;
                    break;
                }
            }
            if (certificateRequestType == null)
                return null;
        }

        // BigInteger(1, ...) reads each key part as an unsigned magnitude, so a high leading bit
        // is not taken as a sign.
        m.b.b.c0.z parameters = new m.b.b.c0.z(
            new BigInteger(1, certificate.getKeyPair().getModulus())
            , new BigInteger(1, certificate.getKeyPair().getPublicExponent())
            , new BigInteger(1, certificate.getKeyPair().getPrivateExponent())
            , new BigInteger(1, certificate.getKeyPair().getP())
            , new BigInteger(1, certificate.getKeyPair().getQ())
            , new BigInteger(1, certificate.getKeyPair().getDp())
            , new BigInteger(1, certificate.getKeyPair().getDq())
            , new BigInteger(1, certificate.getKeyPair().getQInv())
        );
        try
        {
            byte[] target = certificate.getPublicKeyBytes();
            ByteArrayOutputStream encoded = new ByteArrayOutputStream();
            int encodedLength = target.length;
            // Two length prefixes, the outer three more than the inner: a 100-byte key writes 103
            // and then 100.
            m.b.b.f0.n2.L0(encodedLength + 3, encoded);
            m.b.b.f0.n2.L0(encodedLength, encoded);
            encoded.write(target, 0, target.length);
            m.b.b.f0.m_2 signerCertificate = m.b.b.f0.m_2.f(new ByteArrayInputStream(encoded.toByteArray()));

            return new m.b.b.f0.h0(context, signerCertificate, parameters, certificateRequestType);
        }
        catch (Exception ex)
        {
            // Any failure while building the credentials gives null.
            ex.printStackTrace();
            return null;
        }
    }
    @Override
    public void b(m.b.b.f0.m_2 value) throws IOException
    {
        if (value == null)
            throw new m.b.b.f0.u1((short)42);
        
        m.b.a.h2.b_2[] chain = value.d();
        if ((chain == null) || (chain.length == 0))
            throw new m.b.b.f0.u1((short)42);

        // Only the first chain entry is hashed.
        m.b.a.m_2 certificate = chain[0];
        String digest;
        // Hash names match case-insensitively. An unknown name fails the same way as a mismatch.
        if (
            (hashName.toLowerCase().equals("sha2"))    
            || (hashName.toLowerCase().equals("sha256")) 
            || (hashName.toLowerCase().equals("sha-256")))
        {
            digest = Transformer.process(HashAlgorithm2.Sha256, DataBuffer.wrap(certificate.f())).toStringValue();
        }
        else if (
                (hashName.toLowerCase().equals("sha"))    
                || (hashName.toLowerCase().equals("sha1")) 
                || (hashName.toLowerCase().equals("sha-1")))         
        {
            digest = Transformer.process(HashAlgorithm2.Sha1, DataBuffer.wrap(certificate.f())).toStringValue();
        }
        else
            throw new m.b.b.f0.u1((short)49);
                
        // Colons are stripped from the expected value and both sides are lowercased, so "AB:CD"
        // matches "abcd".
        if (!digest.toLowerCase().equals(fingerprint.replace(":", "").toLowerCase()))
            throw new m.b.b.f0.u1((short)49);
                
    }
}
