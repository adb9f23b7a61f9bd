-- Tabelle der Signatur-Slots des IdGenerators (id.IdGeneratorSignatureJdbcDAO)
-- id: Slot 0..1023, eindeutig; owner: "<IP> (<UUID>)"; validUntil: Millisekunden seit 1970
CREATE TABLE UTIL_IDGENSIGNATURE (
  id INTEGER NOT NULL PRIMARY KEY,
  owner VARCHAR(128),
  validUntil BIGINT NOT NULL,
  version BIGINT NOT NULL
)
