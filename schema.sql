-- Tablas de DAKA: usuarios (DakaSql.login) y las del ejemplo (ejemplo.Clientes).
CREATE TABLE IF NOT EXISTS usuarios (
    user VARCHAR(50) PRIMARY KEY,
    password VARCHAR(50) NOT NULL,
    tipo VARCHAR(20)
);

CREATE TABLE IF NOT EXISTS ciudades (
    nombre VARCHAR(50) PRIMARY KEY
);
INSERT IGNORE INTO ciudades (nombre) VALUES ('Guadalajara'), ('Monterrey'), ('Puebla');

CREATE TABLE IF NOT EXISTS clientes (
    clave VARCHAR(20) PRIMARY KEY,
    nombre VARCHAR(100) NOT NULL,
    alta DATE,
    ciudad VARCHAR(50),
    activo CHAR(1)
);

-- Filas de detalle: clave es la del cliente
CREATE TABLE IF NOT EXISTS telefonos (
    clave VARCHAR(20) NOT NULL,
    telefono VARCHAR(20),
    tipo VARCHAR(20)
);
